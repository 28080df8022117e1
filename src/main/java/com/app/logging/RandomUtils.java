package com.app.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Static helpers for random picks and hit checks. Every call creates a new Random instead of
 * sharing one.
 */
public class RandomUtils {
	public final static float TOTAL_WEIGHT_FLOAT = 100000f;
	public final static int TOTAL_WEIGHT = 100000;

	/**
	 * Returns null for a null or empty list. Otherwise every index is equally likely.
	 */
	public static <E> E randomListItem(List<E> list) {
		if (list != null && list.size() != 0) {

			if (list.size() == 1) {
				return list.get(0);
			}

			return list.get(randomBetween(0, list.size() - 1));
		}

		return null;
	}

	/**
	 * 返回 min 到 max 之间(含两端)的随机整数.
	 *
	 * @param min 最小值
	 * @param max 最大值
	 * @return 随机整数, max 小于 min 时返回 min
	 */
	public static int randomBetween(int min, int max) {
		int range = max + 1 - min;
		if (range <= 0)
			return min;
		return min + (new Random()).nextInt(range);
	}

	/**
	 * 打乱列表顺序, 元素不超过 2 个时不处理.
	 *
	 * @param population 要打乱的列表
	 */
	public static <E> void shuffle(List<E> population) {
		if (population == null || population.size() <= 2)
			return;
		Random rnd = new Random();
		int size = population.size();
		// Each pass swaps slot i-1 with a random slot in 0..i-1, so slots are fixed from the end
		// backwards.
		for (int i = size; i > 1; i--) {
			int index = rnd.nextInt(i);
			E t = population.get(index);
			population.set(index, population.get(i - 1));
			population.set(i - 1, t);
		}
	}

	/**
	 * 从集合中不重复地随机取出元素.
	 *
	 * @param total 取出个数, 不小于集合大小时返回全部元素
	 * @param all 源集合
	 * @return 取出的元素
	 */
	public static <E> List<E> randomSubset(int total, Collection<E> all) {
		List<E> subset = new ArrayList<>();
		if (total == 0) {
			return subset;
		}
		if (all == null || all.size() == 0) {
			return subset;
		}
		// Work on a copy so the removals below never touch the caller's collection.
		List<E> temp = new ArrayList<>(all);
		if (total >= temp.size()) {
			// The copy keeps the source's iteration order and is not shuffled.
			return temp;
		}

		for (int i = 0; i < total; i++) {
			int index = randomBetween(0, temp.size() - 1);
			subset.add(temp.get(index));

			// Removing the picked element stops later draws from returning it again.
			temp.remove(index);
		}

		return subset;
	}

	/**
	 * 从集合中可重复地随机取出元素.
	 *
	 * @param total 取出个数
	 * @param all 源集合
	 * @return 取出的元素
	 */
	public static <E> List<E> randomPickWithRepeat(int total, Collection<E> all) {
		List<E> subset = new ArrayList<>();
		if (total == 0) {
			return subset;
		}
		if (all == null || all.size() == 0) {
			return subset;
		}
		List<E> temp = new ArrayList<>(all);

		for (int i = 0; i < total; i++) {
			// Nothing is removed, so an element can repeat. A negative total gives an empty list.
			int index = randomBetween(0, temp.size() - 1);
			subset.add(temp.get(index));
		}

		return subset;
	}

	/**
	 * 从集合中随机取出元素, 每个元素的出现次数有上限.
	 *
	 * @param randomCount 取出个数
	 * @param dupl 每个元素最多出现的次数 (需 randomCount <= size*dupl)
	 * @param all 源集合
	 * @return 取出的元素
	 */
	public static <E> List<E> randomPickLimited(int randomCount, int dupl, Collection<E> all) {
		if (all == null || all.isEmpty())
			throw new IllegalArgumentException("illegal arugments, collection is null or empty!!");

		if (randomCount <= 0 || dupl <= 0)
			throw new IllegalArgumentException("illegal arugments, randomCount or dupl is wrong!!");

		int size = all.size();
		// For example, 3 elements with dupl 2 allow at most 6 picks.
		if (size * dupl < randomCount) {
			throw new IllegalArgumentException("illegal arugments!!");
		}

		List<E> source = new ArrayList<>(all);
		List<E> result = new ArrayList<>();
		int i = 0;
		// Only accepted picks advance i. A null draw, or an element already at dupl, is redrawn
		// without counting.
		while (i < randomCount) {
			E e = source.get(randomBetween(0, size - 1));
			if (e == null)
				continue;

			int occurrences = 0;
			for (E it : result) {
				// Elements are counted by reference (==), not equals, so equal but distinct
				// objects are counted separately.
				if (it == e) {
					occurrences++;
				}
			}
			if (occurrences < dupl) {
				result.add(e);
				i++;
			}
		}
		return result;
	}


	/**
	 * 从集合中随机取出元素; 取出个数不小于集合大小时可重复取.
	 *
	 * @param total 取出个数
	 * @param all 源集合
	 * @return 取出的元素
	 */
	public static <E> List<E> randomSample(int total, Collection<E> all) {
		List<E> subset = new ArrayList<>();
		if (total == 0) {
			return subset;
		}
		if (all == null || all.size() == 0) {
			return subset;
		}
		List<E> temp = new ArrayList<>(all);
		// When total is at least the size, picks repeat so the result still has exactly total
		// elements.
		if (total >= temp.size()) {
			if(temp.size()==1){
				for (int i = 0; i < total; i++) {
					subset.add(temp.get(0));
				}
			}else {
				for (int i = 0; i < total; i++) {
					subset.add(temp.get(randomBetween(0, temp.size() - 1)));
				}
			}
			return subset;
		}

		for (int i = 0; i < total; i++) {
			int index = randomBetween(0, temp.size() - 1);

			subset.add(temp.get(index));
			temp.remove(index);
		}

		return subset;
	}


	/**
	 * 从数组中随机取一个元素.
	 *
	 * @param elements 源数组, 不能为空
	 * @return 取出的元素
	 */
	public static int randomElement(Integer[] elements) {
		if (elements == null || elements.length == 0)
			throw new IllegalArgumentException("illegal arugments!!");
		if (elements.length == 1)
			return elements[0];
		int index = randomBetween(0, elements.length - 1);
		return elements[index];
	}

	/**
	 * 约一半的概率返回 true.
	 */
	public static boolean coinFlip() {
		return percentChance(50);
	}

	/**
	 * 命中判定.
	 *
	 * @param rate 概率, 1 为必中, 精度 1/10000
	 * @return 是否命中
	 */
	public static boolean isHitRate(float rate) {
		// For example, rate 0.25 gives 2500, which hits for 2500 of the 10000 draws. A rate of 1
		// or more always hits, and a rate of 0 or less never hits.
		int hitRate = (int) (rate * 10000);
		if (hitRate >= randomBetween(1, 10000))
			return true;
		else
			return false;
	}

	/**
	 * 命中判定.
	 *
	 * @param rate 概率, 以 10000 为满值
	 * @return 是否命中
	 */
	public static boolean isHitRateScaled(float rate) {
		// The fraction is truncated, so 2500.9 counts as 2500.
		int hitRate = (int) rate;
		return isHitScaled(hitRate, 10000);
	}

	/**
	 * 命中判定.
	 *
	 * @param hit (0..threshold)
	 * @param threshold 满值
	 * @return 是否命中
	 */
	public static boolean isHitScaled(int hit, int threshold) {
		// 0 never hits and threshold or more always hits. Otherwise the draw is in 0..threshold-1
		// and hits when it is below hit, e.g. hit 50 of 100 wins 50 of 100 draws.
		if (hit == 0) return false;
		if (hit >= threshold)
			return true;
		else
			return hit > (new Random()).nextInt(threshold);
	}

	/**
	 * 百分比命中判定.
	 *
	 * @param rate 概率, 以 100 为满值
	 * @return 是否命中
	 */
	public static boolean percentChance(int rate) {
		return isHitScaled(rate, 100);
	}

	/**
	 * 命中判定, 随机数取自 (0..threshold-1), 小于 hit 即命中.
	 *
	 * @param hit (0..threshold)
	 * @param threshold 满值
	 * @return 是否命中
	 */
	public static boolean isWithinRatio(long hit, long threshold) {
		if (hit == 0) return false;

		if (hit >= threshold)
			return true;
		else {
			Random random = new Random();
			double fraction = random.nextDouble();
			// Scaling nextDouble by threshold and truncating gives a draw in 0..threshold-1, as
			// isHitScaled does, but for long values.
			long draw = (long) (fraction * threshold);

			return hit > draw;
		}
	}


	public static int nextRandomInt(int max) {
		// A positive max gives a result in 0..max-1. A max of 0 or less returns 0.
		if (max <= 0) {
			return 0;
		}
		Random rnd = new Random();
		return rnd.nextInt(max);
	}

	/**
	 * 按权重随机选取一个 key.
	 *
	 * @param weights key 与其权重
	 * @return 选中的 key 或 null
	 */
	public static <E> E weightedRandom(Map<E, Integer> weights) {
		if (weights == null) {
			return null;
		}
		if (weights.size() == 0) {
			return null;
		}

		int totalWeight = 0;

		for (Map.Entry<E, Integer> entry : weights.entrySet()) {
			totalWeight += entry.getValue();
		}

		Map<E, Integer> itemMap;

		// 总权重不等于 TOTAL_WEIGHT 时先归一化
		if (totalWeight != TOTAL_WEIGHT) {
			itemMap = normalizeWeights(weights, totalWeight);
		} else {
			itemMap = weights;
		}

		return weightedPickInternal(itemMap);
	}

	/**
	 * 随机掷骰子, 每个骰子 1 到 6 点, 点数之和尽量等于 total.
	 *
	 * @param diceCount number of dice
	 * @param total total value of dice to roll
	 * @return 每个骰子的点数
	 */
	public static List<Integer> randomDiceRolls(int diceCount, int total) {
		List<Integer> rolls = new ArrayList<>();

		int rest = diceCount;
		while (rolls.size() < diceCount) {
			// 余下骰子都取 6 或都取 1 时, 当前骰子可取的最小值和最大值
			int minS = total - (rest - 1) * 6;
			if (minS <= 1) minS = 1;

			int maxS = total - (rest - 1) * 1;
			if (maxS >= 6) maxS = 6;

			// For example, 3 dice with total 17 give a first die of 5 or 6, and the remaining dice
			// are forced. The sum equals total when diceCount <= total <= 6*diceCount.
			int eye = randomBetween(minS, maxS);
			rolls.add(eye);

			rest--;
			total = total - eye;
		}

		return rolls;
	}


	/**
	 * 把权重按比例换算到总和为 TOTAL_WEIGHT, 每项至少为 1.
	 *
	 * @param all key 与其权重
	 * @param total 原权重总和
	 * @return 换算后的权重
	 */
	private static <E> Map<E, Integer> normalizeWeights(Map<E, Integer> all, int total) {
		int entryCount = all.size();
		int assignedWeight = 0;
		int count = 0;
		// Copy so the caller's map keeps its original weights.
		Map<E, Integer> itemMap = new HashMap<>(all);
		for (Map.Entry<E, Integer> entry : all.entrySet()) {
			count++;
			// For example, weight 3 of total 7 becomes (int)(3/7*100000) = 42857. An entry that
			// rounds to 0 is raised to 1.
			int weight = (int) (entry.getValue() * 1.0d / total * TOTAL_WEIGHT);
			if (weight == 0) {
				weight = 1;
			}
			itemMap.put(entry.getKey(), weight);
			// The last entry takes whatever weight is left, so the sum is exactly TOTAL_WEIGHT.
			// Which entry comes last depends on the map's iteration order.
			if (count != entryCount) {
				assignedWeight += weight;
			} else {
				// 最后一项取剩余的全部权重
				itemMap.put(entry.getKey(), TOTAL_WEIGHT - assignedWeight);
			}
		}
		return itemMap;
	}

	/**
	 * 抽一个 1 到 TOTAL_WEIGHT 的随机数, 选累计权重首个不小于它的 key, 即按权重比例选取.
	 *
	 * @param itemMap key 与其权重
	 * @param <E>
	 * @return {an E } or null
	 */
	private static <E> E weightedPickInternal(Map<E, Integer> itemMap) {
		if (itemMap == null) {
			return null;
		}
		Map<Integer, Set<E>> keysByWeight = new HashMap<>();
		// 权重 -> 该权重的 key
		int pickedWeight = 0, tries = 1000;
		// Redraws up to 1000 times while the weights together don't reach the draw, then gives up
		// and returns null.
		while (keysByWeight.size() == 0 && tries > 0) {
			// 1. 随机数 1 - TOTAL_WEIGHT
			int draw = randomBetween(1, TOTAL_WEIGHT);
			tries--;
			// 2. 累计权重, 取首个累计权重不小于随机数的 key, 并记下其权重
			int reached = 0;
			for (Map.Entry<E, Integer> entry : itemMap.entrySet()) {
				reached += entry.getValue();
				if (reached >= draw) {
					// Only set in the round that fills keysByWeight.
					if (pickedWeight == 0 || entry.getValue() < pickedWeight) {
						pickedWeight = entry.getValue();
					}
					Set<E> keys = keysByWeight.get(entry.getValue());
					if (keys == null) {
						keys = new HashSet<>();
						keysByWeight.put(entry.getValue(), keys);
					}
					keys.add(entry.getKey());
					break;
				}
			}
		}

		if (keysByWeight.size() == 0) {
			return null;
		}

		Set<E> pickedKeys = keysByWeight.get(pickedWeight);
		if (pickedKeys == null) {
			return null;
		}
		// The set holds the one key picked.
		return randomItem(pickedKeys);
	}


	/**
	 * 从集合中随机取一个元素.
	 *
	 * @param population 源集合
	 * @return 取出的元素, 集合为空时为 null
	 */
	public static <E> E randomItem(Collection<E> population) {
		if (population.size() == 1) {
			for (E t : population) {
				return t;
			}
		}
		List<E> one = randomSubset(1, population);

		// The size check runs before get(0), so an empty collection returns null instead of
		// indexing an empty list.
		return (population.size() >= 1) ? one.get(0) : null;
	}


}
