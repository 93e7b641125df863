/*
 * Static helpers for string collections and generic arrays: deduplication, emptiness checks, regex
 * replacement, merging, adding and removing elements, lookup, random picks, order-free list
 * equality and pairwise string joining. New arrays are built with java.lang.reflect.Array, so they
 * keep the input's runtime component type. Null handling differs per method.
 */
package com.lorrarix.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

public class ArrayUtils {

    /**
     * 删除数组中的重复字符串
     * @param strArr
     * @return
     */
    public static String[] deleteDuplicate(String[] strArr) {
        // Null gives an empty array. Duplicates collapse through a HashSet, so the original order
        // is lost and a null entry survives once.
        if (strArr == null) {
            return new String[0];
        }
        Set<String> set = new HashSet<>(Arrays.asList(strArr));
        return set.toArray(new String[set.size()]);
    }

    public static boolean isEmptyArray(Collection<String> source) {
        // True for null, empty, or when every entry is null or ""; for example ["", null] gives
        // true and ["", "a"] gives false.
        if (source == null || source.isEmpty()) {
            return true;
        }
        for (String text : source) {
            if(!TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * source must not be null, because Arrays.asList is called on it before any check.
     */
    public static String[] replace(String[] source, String regStr, String replaceStr) {
        Collection<String> result = replace(Arrays.asList(source), regStr, replaceStr);
        return result.toArray(new String[0]);
    }

    public static Collection<String> replace(Collection<String> source, String regStr, String replaceStr) {
        // regStr is a regular expression and replaceStr may use group references, so
        // replace(["a.b"], ".", "-") yields "---". An empty regStr, or a null source or
        // replaceStr, returns source itself, and a null element throws NullPointerException.
        if(TextUtils.isEmpty(regStr)
                || source == null
                || replaceStr == null) {
            return source;
        }
        List<String> result = new ArrayList<>();
        for (String text : source) {
            String target = text.replaceAll(regStr, replaceStr);
            result.add(target);
        }
        return result;
    }

    /**
     * 合并数组arr1和数组arr2中的元素
     *
     * @param arr1
     * @param arr2
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] mergeArray(final T[] arr1, final T[] arr2) {
        // Compares exact runtime component types, so String[] with Object[] returns null even
        // though the elements would fit; null arrays throw.
        if (arr1.getClass().getComponentType() != arr2.getClass().getComponentType()) {
            return null;
        }
        final T[] arr3 = (T[]) Array.newInstance(arr1.getClass().getComponentType(),
                arr1.length + arr2.length);
        System.arraycopy(arr1, 0, arr3, 0, arr1.length);
        System.arraycopy(arr2, 0, arr3, arr1.length, arr2.length);
        return arr3;
    }

    /**
     * 给元素组添加元素,目标元素放在数组最后
     *
     * @param arr1
     * @param target
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addElement(final T[] arr1, final T target) {
        // Copies into an array one element longer; for example [a, b] plus c gives [a, b, c].
        final T[] arr2 = (T[]) Array.newInstance(arr1.getClass().getComponentType(),
                arr1.length + 1);
        System.arraycopy(arr1, 0, arr2, 0, arr1.length);
        arr2[arr2.length - 1] = target;
        return arr2;
    }

    /**
     * 给元素组删除元素
     *
     * @param arr1
     * @param index
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] removeElement(final T[] arr1, int index) {
        // An index outside 0 to length-1 is logged, and the same array is returned rather than a
        // copy.
        if (index >= arr1.length) {
            LogUtil.loge("index out of range");
            return arr1;
        }
        if (index < 0) {
            LogUtil.loge("index less than 0");
            return arr1;
        }
        final T[] arr2 = (T[]) Array.newInstance(arr1.getClass().getComponentType(),
                arr1.length - 1);
        // Copies the part before index, then shifts the rest down by one; for length 4 and index
        // 1, it copies 1 element, then 2 elements from position 2 into position 1.
        System.arraycopy(arr1, 0, arr2, 0, index);
        System.arraycopy(arr1, index + 1, arr2, index, arr1.length - index - 1);
        return arr2;
    }

    /**
     * 元素组中是否包含目标元素
     *
     * @param list
     * @param target
     * @param <T>
     * @return
     */
    public static <T> boolean containElement(final T[] list, T target) {
        // A null or empty array counts as containing only null.
        if (list == null || list.length <= 0) {
            return target == null ? true : false;
        }

        int index = getIndex(list, target);
        if (index >= 0 && index < list.length) {
            return true;
        }

        return false;
    }

    /**
     * Arrays.asList makes a null array throw here, before the null check in the List overload is
     * reached.
     */
    public static boolean containElementIgnoreCase(String[] list, String target) {
        return containElementIgnoreCase(Arrays.asList(list), target);
    }

    public static boolean containElementIgnoreCase(List<String> list, String target) {
        if (list == null || list.size() <= 0) {
            return target == null ? true : false;
        }

        for (String item : list) {
            // A null item matches only a null target; other pairs compare ignoring case.
            if(item == null && target == null) {
                return true;
            }
            if(item == null || target == null) {
                continue;
            }
            if (item.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean isSubArr(T[] main, T[] sub) {
        // An empty sub is always contained. Only presence is checked, not counts, so [a] contains
        // [a, a].
        if (isEmpty(main) && isEmpty(sub)) {
            return true;
        }

        if (isEmpty(sub)) {
            return true;
        }

        if (isEmpty(main)) {
            return false;
        }

        List<T> mainList = new ArrayList<T>(Arrays.asList(main));
        List<T> subList = new ArrayList<T>(Arrays.asList(sub));

        return mainList.containsAll(subList);
    }


    /**
     * 查找元素索引
     *
     * @param list
     * @param target
     * @param <T>
     * @return -1表示没有找到元素
     */
    public static <T> int getIndex(final T[] list, T target) {
        if (list == null || list.length <= 0) {
            return -1;
        }

        // Returns the first match, using == null for a null target and equals otherwise.
        for (int index = 0; index < list.length; index++) {
            if (target == null) {
                if (list[index] == null) {
                    return index;
                }
            } else {
                if (target.equals(list[index])) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 获取数组中的count个下标不重复的元素
     *
     * @param <T>
     * @param list
     * @param count 获取的元素个数
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getRandomElements(T[] list, int count) {
        if (list == null || list.length == 0) {
            return list;
        }
        // A count above the length is clamped; a negative count makes Array.newInstance throw.
        int realCount = Math.min(count, list.length);
        T[] dest = (T[]) Array.newInstance(list.getClass().getComponentType(), realCount);

        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            indexList.add(i);
        }
        // Each pick removes its index from the pool, so no position is chosen twice; 5 elements
        // with count 3 draw from 5, then 4, then 3 remaining indexes.
        for (int i = 0; i < realCount; i++) {
            int index = indexList.remove(new Random().nextInt(indexList.size()));
            dest[i] = list[index];
        }
        return dest;
    }

    public static <T> T getRandomElement(T[] list) {
        // An empty array makes nextInt(0) throw IllegalArgumentException; the List overload
        // returns null instead.
        return list[new Random().nextInt(list.length)];
    }

    public static <T> T getRandomElement(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(new Random().nextInt(list.size()));
    }

    public static <T> boolean isEmpty(T[] arr) {
        return arr == null || arr.length == 0;
    }

    /**
     * Compares the lists as multisets, ignoring order: [a, b, a] equals [a, a, b], but [a, b, b]
     * does not, since a occurs 2 times against 1. Checking only a1's items is enough, because the
     * sizes match and every a1 count matches.
     */
    public static <T> boolean equals(List<T> a1, List<T> a2) {
        if (a1 == null && a2 == null) {
            return true;
        }
        if (a1 == null || a2 == null) {
            return false;
        }
        if (a1.size() != a2.size()) {
            return false;
        }

        for (T item : a1) {
            if (Collections.frequency(a1, item) != Collections.frequency(a2, item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds every pair with src1 as the outer loop: each src1 item trimmed, a space, then the
     * src2 item untrimmed. For example ["a ", "b"] with ["x", "y"] gives ["a x", "a y", "b x", "b
     * y"]. If one side is null or empty, the other side is returned as it is.
     */
    public static String[] combineStr(String[] src1, String[] src2) {
        LogUtil.d("ArrayUtils","combineStr: " + Build.VERSION.SDK_INT);
        if (isEmpty(src1)) {
            return src2;
        }
        if (isEmpty(src2)) {
            return src1;
        }
        List<String> dst = new ArrayList<>(src1.length * src2.length);
        // Both branches build the same list; the stream form needs API level 24 (N) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (String item1 : src1) {
                dst.addAll(Arrays.stream(src2)
                        .map((String t) -> joinWithSpace(item1, t))
                        .collect(Collectors.toList()));
            }
        } else {
            for (String item1 : src1) {
                for (String item2 : src2) {
                    dst.add(item1.trim() + " " + item2);
                }
            }
        }
        return dst.toArray(new String[0]);
    }

    private static String joinWithSpace(String w1, String w2) {
        return w1.trim() + " " + w2;
    }

    /**
     * Concatenates the non-empty arrays in order and skips null or empty ones; for example (null,
     * [a], [b, c]) gives [a, b, c]. The component type comes from the first non-empty array, so a
     * later array of an incompatible type makes arraycopy throw ArrayStoreException. Returns null
     * when nothing is left.
     */
    public static <T> T[] addArr(T[]... arr) {
        if (isEmpty(arr)) {
            return null;
        }
        int totalLen = 0;
        Class c = null;
        for (T[] item : arr) {
            if (!isEmpty(item)) {
                if (c == null) {
                    c = item.getClass().getComponentType();
                }
                totalLen += item.length;
            }
        }
        if (c == null || totalLen == 0) {
            return null;
        }
        T[] dst = (T[]) Array.newInstance(c, totalLen);
        int offset = 0;
        for (T[] item : arr) {
            if (!isEmpty(item)) {
                System.arraycopy(item, 0, dst, offset, item.length);
                offset += item.length;
            }
        }
        return dst;
    }
}
