/*
 * Describes one purchasable product as it is given to GooglePayManager.pay and to order creation.
 * pay treats a zero amount, an empty currency or an empty title as incomplete and looks the
 * product up in the store. ProductQueryCallback then fills a fresh instance from store details,
 * carrying over only the payload.
 */
package com.dravorio.sdk.pay;

public class PayProduct {

	/**
	 * 商品id
	 */
	private String productId;

	/**
	 * 商品名称
	 */
	private String title;

	/**
	 * 商品描述
	 */
	private String description;

	/**
	 * 货币名称
	 */
	private String currency;

	/**
	 * 本地化后的价格文本
	 */
	private String price;

	/**
	 * 本地化货币下的数额
	 */
	private float amount;

	/**
	 * 透传参数
	 */
	private String payload;

	/**
	 * A zero amount here makes pay fetch store details before creating an order.
	 */
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return currency;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	/**
	 * Display text kept apart from amount; nothing in this class keeps the two consistent.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "PZProduct{" +
				"productId='" + productId + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				", currency='" + currency + '\'' +
				", price='" + price + '\'' +
				", amount=" + amount +
				", payload='" + payload + '\'' +
				'}';
	}
}
