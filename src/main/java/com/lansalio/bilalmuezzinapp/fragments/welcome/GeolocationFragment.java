/*
 * Welcome-screen page that inflates the geolocation layout and gives its welcome_geolocation
 * button the Gotham Book font from the app's assets; no click handling is attached here.
 */
package com.lansalio.bilalmuezzinapp.fragments.welcome;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.R;

public class GeolocationFragment extends Fragment {

	private Context context;

	public GeolocationFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The Context comes from the parent container, so the fragment must be inflated into a
		// non-null container view.
		context = container.getContext();
		Typeface gotham = Typeface.createFromAsset(context.getAssets(), "fonts/" + "Gotham-Book.otf");
		View rootView = inflater.inflate(R.layout.fragment_geolocation, container, false);

		Button button = (Button) rootView.findViewById(R.id.welcome_geolocation);
		button.setTypeface(gotham);

		return rootView;
	}
}
