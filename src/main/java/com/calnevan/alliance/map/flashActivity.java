/*
 * Entry screen with two buttons. One opens LocationActivity; the other opens MapActivity and
 * passes the text of the address field as an Intent extra.
 */
package com.calnevan.alliance.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calnevan.alliance.R;

public class flashActivity extends Activity {
    
    private Button location, map;
    
    private EditText et_adress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.falsh);
        location = (Button) findViewById(R.id.nihao);
        map = (Button) findViewById(R.id.ditu);
        et_adress = (EditText) findViewById(R.id.et_adress);
        location.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // No extra is added here because LocationActivity reads its address from its own
                // input field.
                Intent inten = new Intent(flashActivity.this, LocationActivity.class);
                startActivity(inten);
            }
        });
        map.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(flashActivity.this, MapActivity.class);
                // The text is read at click time and stored under the key "adress", which a
                // receiver must use to read it.
                inten.putExtra("adress", et_adress.getText().toString());
                startActivity(inten);
            }
        });
    }
    
}
