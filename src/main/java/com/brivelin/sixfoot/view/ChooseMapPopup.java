/*
 * Builds a popup holding five map-choice buttons and highlights the button whose name matches the
 * map name stored in shared preferences. Touching any button moves the highlight to it. Each
 * button uses a selected or unselected drawable that matches its position in the grid. The caller
 * sets the click listener before calling show(), because show() attaches whatever listener is
 * current to every button.
 */
package com.brivelin.sixfoot.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;

public class ChooseMapPopup extends CustomPopupWindow implements View.OnTouchListener {

	/**
	 * Inflated with a null parent, so no layout params come from the XML root; showPopup in the
	 * base class later gives it WRAP_CONTENT params.
	 */
	private final View contentView;
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Stays null until setClickListener is called; show() passes it on as is, so a null value
	 * leaves the buttons without a click listener.
	 */
	private View.OnClickListener clickListener;
	private Button googleMapButton;
	private Button googleSatButton;
	private Button googleLandButton;
	private Button openStreetMapButton;
	private Button noMapButton;

	/**
	 * Constructor.
	 * 
	 * @param anchor
	 *            The view on which the popup window must be anchored.
	 */
	public ChooseMapPopup(View anchor) {
		super(anchor);
		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup) inflater.inflate(R.layout.choose_map_quickaction, null);
		googleMapButton = (Button)contentView.findViewById(R.id.googlemap);
		googleSatButton = (Button)contentView.findViewById(R.id.googlesat);
		googleLandButton = (Button)contentView.findViewById(R.id.googleland);
		openStreetMapButton = (Button)contentView.findViewById(R.id.openstreetmap);
		noMapButton = (Button)contentView.findViewById(R.id.nomap);
		
		setContentView(contentView);
		
		// The name is compared with equals on the returned value, so a null map name would throw a
		// NullPointerException here.
		String mapName = MySharedPreferences.getMapName(context);
		// Only the matching button gets a selected drawable and the other four keep their layout
		// backgrounds; any unrecognised name falls through to the first button.
		if(mapName.equals("googlemap")){
			googleMapButton.setBackgroundResource(R.drawable.button_lefttop_selected);
		}else if(mapName.equals("googlesat")){
			googleSatButton.setBackgroundResource(R.drawable.button_middle_selected);
		}else if(mapName.equals("googleland")){
			googleLandButton.setBackgroundResource(R.drawable.button_righttop_selected);
		}else if(mapName.equals("openstreetmap")){
			openStreetMapButton.setBackgroundResource(R.drawable.button_leftbottom_selected);
		}else if(mapName.equals("nomap")){
			noMapButton.setBackgroundResource(R.drawable.button_middle_selected);
		}else{
			googleMapButton.setBackgroundResource(R.drawable.button_lefttop_selected);//默认Google
		}
		
	}
	/**
	 * Puts each button back on the unselected drawable for its position, so the caller can then
	 * mark exactly one button as selected; onTouch calls it before every highlight.
	 */
	private void resetBackgrounds(){
		
		googleMapButton.setBackgroundResource(R.drawable.button_lefttop_unselect);
		googleSatButton.setBackgroundResource(R.drawable.button_middle_unselect);
		googleLandButton.setBackgroundResource(R.drawable.button_righttop_unselect);
		openStreetMapButton.setBackgroundResource(R.drawable.button_leftbottom_unselect);
		noMapButton.setBackgroundResource(R.drawable.button_middle_unselect);
	
	}

	/**
	 * Set the listener that will be notified when the user clicks an item in
	 * the popup.
	 * 
	 * @param listener
	 */
	public void setClickListener(View.OnClickListener listener) {
		// The listener is only stored here; it reaches the buttons on the next show().
		clickListener = listener;
	}

	/**
	 * Attaches the listeners again on each show, so a listener set between two shows is picked up;
	 * prepare() also runs a second time inside showWithAnimation.
	 */
	public void show() {
		prepare();
		googleMapButton.setOnTouchListener(this);
		googleSatButton.setOnTouchListener(this);
		googleLandButton.setOnTouchListener(this);
		openStreetMapButton.setOnTouchListener(this);
		noMapButton.setOnTouchListener(this);
		
		googleMapButton.setOnClickListener(clickListener);
		googleSatButton.setOnClickListener(clickListener);
		googleLandButton.setOnClickListener(clickListener);
		openStreetMapButton.setOnClickListener(clickListener);
		noMapButton.setOnClickListener(clickListener);
		
		
		showWithAnimation(R.style.Animations_PopUpMenu_Center);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This handler runs for every touch action (down, move and up), so the highlight moves as
		// soon as the finger goes down, before any click is delivered.
		switch(v.getId()){
		case R.id.googlemap:
			resetBackgrounds();
			googleMapButton.setBackgroundResource(R.drawable.button_lefttop_selected);
			break;
		case R.id.googlesat:
			resetBackgrounds();
			googleSatButton.setBackgroundResource(R.drawable.button_middle_selected);
			break;
		case R.id.googleland:
			resetBackgrounds();
			googleLandButton.setBackgroundResource(R.drawable.button_righttop_selected);
			break;
		case R.id.openstreetmap:
			resetBackgrounds();
			openStreetMapButton.setBackgroundResource(R.drawable.button_leftbottom_selected);
			break;
		case R.id.nomap:
			resetBackgrounds();
			noMapButton.setBackgroundResource(R.drawable.button_middle_selected);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button still handles it and the
		// click listener fires.
		return false;
	}

}
