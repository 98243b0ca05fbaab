/*
 * Forwards change events from an observed adapter to the EndlessAdapter. Each start position
 * passes through toAdapterPosition before the matching notify call, and a full change is forwarded
 * as notifyDataSetChanged.
 */
package com.brivelin.sixfoot.adapters;

import androidx.recyclerview.widget.RecyclerView;

class EndlessDataObserver extends RecyclerView.AdapterDataObserver {
  final EndlessAdapter adapter;

  EndlessDataObserver(EndlessAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeChanged(int startPos, int itemCount) {
    adapter.notifyItemRangeChanged(adapter.toAdapterPosition(startPos), itemCount);
  }

  @Override
  public void onItemRangeInserted(int startPos, int itemCount) {
    adapter.notifyItemRangeInserted(adapter.toAdapterPosition(startPos), itemCount);
  }

  @Override
  public void onItemRangeRemoved(int startPos, int itemCount) {
    adapter.notifyItemRangeRemoved(adapter.toAdapterPosition(startPos), itemCount);
  }

  @Override
  public void onItemRangeMoved(int fromPos, int toPos, int itemCount) {
    // Both ends of the move are translated and reported as one item move; itemCount is not passed
    // on.
    adapter.notifyItemMoved(adapter.toAdapterPosition(fromPos), adapter.toAdapterPosition(toPos));
  }
}
