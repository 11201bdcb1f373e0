/*
 * Orders YTMedia ascending by getHeight, returning the difference of the two heights.
 */
package co.fenmetra.framework.utils;

import co.fenmetra.framework.YTMedia;

import java.util.Comparator;

public class SortByHeight implements Comparator<YTMedia> {

    @Override
    public int compare(YTMedia meta1, YTMedia meta2) {
        return meta1.getHeight() - meta2.getHeight();
    }
}
