package com.example.hindistory;

/**
 * Called by Listview_adapter_LoadMore when its Load more button is tapped.
 */
public interface loadmoreinterface {
	void loadmore();
}
