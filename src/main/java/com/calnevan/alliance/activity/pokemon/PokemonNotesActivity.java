/*
 * Shows the notes layout; initView and initData are empty, so the screen consists only of that
 * layout.
 */
package com.calnevan.alliance.activity.pokemon;

import android.app.Activity;
import android.os.Bundle;

import com.calnevan.alliance.R;

public class PokemonNotesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokemon_notes);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
    }
}
