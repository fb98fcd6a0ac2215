/*
 * Shows a one-image gallery screen and opens `Main` with a fixed `href` extra when an item is
 * tapped. The gallery's image list holds one drawable resource, wrapped in `MyImageAdapter`.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;

import com.pellevel.tools.ConnManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 商圈activity
 */
public class ShoppingGallery extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // `ConnManager.ct` is a shared static, so this screen re-points it at the application
        // context, just as the splash screen does.
        ConnManager.ct = this.getApplicationContext();
        setContentView(R.layout.main_shop);
        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
        List<Integer> maplist = new ArrayList<Integer>();
        maplist.add(R.drawable.stg1);
        final MyImageAdapter adapter = new MyImageAdapter(this, maplist);
        gallery.setAdapter(adapter);
        
        // With the single image, `getCount()` is 1, so `1 / 2` selects index 0. More images would
        // start the gallery at the middle item.
        gallery.setSelection(adapter.getCount() / 2, true);//起始位置在最中间
        gallery.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Every item opens the same `Main` screen with the same `href` value, whichever
				// position was tapped.
				Intent intent = new Intent(ShoppingGallery.this, Main.class);
				intent.putExtra("href", "http://portal.example/pashop/stageMall11.xml");
				startActivity(intent);
			}
        	
        });
	}
}
