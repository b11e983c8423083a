package com.privevia.tvprojector.recycler;

/**
 * 标记接口，由适配器实现并交给ViewHolder持有
 */
public interface RecyclerItem<Data> {
}
