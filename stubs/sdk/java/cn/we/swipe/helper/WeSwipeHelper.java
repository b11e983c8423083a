// Stand-in for the WeSwipe swipe-menu helper: the holder type its callers implement (no members called).
package cn.we.swipe.helper;

public class WeSwipeHelper {

    public interface SwipeLayoutTypeCallBack {
    }
}
