/*
 * Holds one purchase order as it moves through the pay flow. OrderCreateCallback receives it once
 * the order is created, stores it in the order database and launches the purchase using its
 * product and order ids. PurchaseFinishListener later reads it back from that database for
 * verification and tracking. The class is plain mutable state with getters and setters and no
 * validation, so any field may be null or zero until it is set.
 */
package com.dravorio.sdk.pay;

import java.io.Serializable;

import org.json.JSONObject;

public class PayOrder implements Serializable {

	/**
	 * Fixes the serialized form's version id; changing fields without keeping this in mind affects
	 * reading previously serialized orders.
	 */
	private static final long serialVersionUID = 6750252394653817545L;

	/**
	 * 商品id
	 */
	private String productId;

	/**
	 * 商品名称
	 */
	private String productName;

	/**
	 * 订单id
	 */
	private String orderId;

	/**
	 * 扩展参数
	 */
	private String payload;

	/**
	 * 用户id
	 */
	private String userId;

	/**
	 * 角色id
	 */
	private String playerId;

	/**
	 * 区服id
	 */
	private String serverId;

	/**
	 * 本地化后的支付金额
	 */
	private float amount;

	/**
	 * 货币符号
	 */
	private String currency;

	/**
	 * 交易id
	 */
	private String transactionId;

	/**
	 * 收据
	 */
	private JSONObject receipt;

	/**
	 * 支付渠道
	 */
	private String channel;

	/**
	 * 应用渠道
	 */
	private String packageChannel;

	/**
	 * 游戏ID
	 */
	private String gameId;

	/**
	 * Stored as a float, so decimal prices such as 0.99 are held only approximately.
	 */
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Keeps the reference as given, so later changes to that JSONObject show up in this order.
	 */
	public void setReceipt(JSONObject receipt) {
		this.receipt = receipt;
	}

	public String getChannel() {
		return channel;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return currency;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setPackageChannel(String packageChannel) {
		this.packageChannel = packageChannel;
	}

	public String getPackageChannel() {
		return packageChannel;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * Returns the stored object itself, not a copy.
	 */
	public JSONObject getReceipt() {
		return receipt;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		// Builds a one-line debug string with every field; null fields print as null and the
		// receipt prints through JSONObject.toString. The label and the package_channel key differ
		// from the class and field names, so anything matching log text must use these literals.
		return "PZOrder{" +
				"productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", orderId='" + orderId + '\'' +
				", payload='" + payload + '\'' +
				", userId='" + userId + '\'' +
				", playerId='" + playerId + '\'' +
				", serverId='" + serverId + '\'' +
				", amount=" + amount +
				", currency='" + currency + '\'' +
				", transactionId='" + transactionId + '\'' +
				", receipt=" + receipt +
				", channel='" + channel + '\'' +
				", package_channel='" + packageChannel + '\'' +
				", gameId='" + gameId + '\'' +
				'}';
	}
}
