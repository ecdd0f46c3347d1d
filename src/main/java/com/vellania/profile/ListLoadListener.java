/*
 * Updates a PhotoGridView's paging state from load callbacks. Loaded items are appended to the
 * adapter's list, and then both the adapter and the activity's page change listener are notified.
 * hasMore stays true only while a page returns at least one item. Every callback clears loading
 * and hides the same view by setting its visibility to 8, which is View.GONE.
 */
package com.vellania.profile;

import java.util.ArrayList;

class ListLoadListener
    implements ProfileItemsListener
{
  final PhotoGridView owner;

  ListLoadListener(PhotoGridView owner)
  {
    this.owner = owner;
  }

  public void onItemsStart()
  {
    this.owner.hasMore = false;
    this.owner.loading = false;
    this.owner.activity.findViewById(2131165980).setVisibility(8);
  }

  public void onItemsLoaded(ProfilePair[] paras)
  {
    this.owner.loading = false;
    if ((paras != null) && (paras.length > 0))
    {
      ArrayList temp = this.owner.adapter.getItems();
      for (int i = 0; i < paras.length; i++)
      {
        temp.add(paras[i]);
      }
      this.owner.adapter.notifyDataSetChanged();
      this.owner.activity.pageChangeListener.notifyDataSetChanged();
      this.owner.hasMore = true;
    }
    else
    {
      this.owner.hasMore = false;
    }
    this.owner.activity.findViewById(2131165980).setVisibility(8);
  }

  public void onItemsFailure()
  {
    this.owner.hasMore = false;
    this.owner.loading = false;

    this.owner.activity.findViewById(2131165980).setVisibility(8);
  }
}
