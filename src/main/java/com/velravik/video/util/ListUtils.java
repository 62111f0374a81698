package com.velravik.video.util;

import java.util.List;

/** Null-safe list helpers. */
public class ListUtils {

    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return getCount(list) == 0;
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    /** The item at the position; null outside the list. */
    public static <T> T getItem(List<T> list, int position) {
        return position >= 0 && position < getCount(list) ? list.get(position) : null;
    }
}
