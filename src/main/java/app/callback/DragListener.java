package app.callback;

/**
 * 滑动监听.
 */
public interface DragListener {
    /**
     * 是否上下滑动到头部.
     *
     * @param top        the top
     */
    void onDragBottom(boolean top);
}
