/*
 * Fills the adapter while it is being constructed, reading the raw resource line by line, and then
 * sets the list's click listener. A tap builds a view intent for the tapped name's store page and
 * starts it through ArbGlobalGame.act, so that activity must be set before the first tap.
 */
package com.dalvevex.arbgameengine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Lists the developer's games from a raw file, one package a line; a tapped game opens its store
 * page.
 */
public class ArbAdapterMoreGames extends ArrayAdapter<String> {

	public ArbAdapterMoreGames(ListView listView, int rawId) {
		super(listView.getContext(), android.R.layout.simple_list_item_1);
		try {
			BufferedReader in = new BufferedReader(
					new InputStreamReader(listView.getResources().openRawResource(rawId)));
			String line;
			while ((line = in.readLine()) != null)
				if (!line.trim().equals(""))
					add(line.trim());
			in.close();
		} catch (Exception e) {
			ArbGlobalGame.Error("00:004", e);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArbGlobalGame.act.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + getItem(position))));
			}
		});
	}
}
