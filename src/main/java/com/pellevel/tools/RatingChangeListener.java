/*
 * Stores a rating bar's value in Main's var map under the bar's id, rescaled from five stars to
 * maxRating: with maxRating "100", 3.5 stars is stored as "70.0".
 */
package com.pellevel.tools;

import android.widget.RatingBar;

import com.pellevel.activity.Main;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
		private final String id;
		private final String maxRating;
		
		RatingChangeListener(String id,String maxRating){
			this.id = id;
			this.maxRating = maxRating;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			float max =Float.parseFloat(maxRating);
			float f=max*rating/5;
			((Main) (XMLReader.main)).var.put(id, String.valueOf(f));
		}
	}
