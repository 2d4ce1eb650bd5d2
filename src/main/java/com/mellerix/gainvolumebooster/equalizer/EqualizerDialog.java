/*
 * Shows one dialog that either saves the current custom band levels as a named preset or deletes
 * the preset on the selected tab, depending on the style passed in. Both paths read and change
 * static state held by ActivityEqualizer: the tab strip, the list of saved presets and the custom
 * band levels. Tabs list the built-in modes first and then the saved presets in list order, so
 * list index i sits at tab position built-in count plus i. After a change the whole saved list is
 * written as JSON through the preferences helper, and the dialog then closes.
 */
package com.mellerix.gainvolumebooster.equalizer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mellerix.gainvolumebooster.R;
import com.mellerix.gainvolumebooster.Utils.Config;
import com.mellerix.gainvolumebooster.Utils.SharedPreferencesUtil;

public class EqualizerDialog extends Dialog {
	private int        mStyle;
	private Context    mContext;
	TextView           textViewEqualizerSave;
	EditText           texbox_equalizerName;
	TextView           tv_title_dialog_equalizer;
	TextView           btn_ok;
	TextView           btn_Cancel;
	private Gson                    gson;
	private SharedPreferencesUtil   preferencesUtil;
	
	
	public EqualizerDialog(Context context, int style) {
		super(context);
		mContext = context;
		mStyle = style;
	}
	
	/**
	 * Returns false when the name equals a built-in mode's enum name, ignoring case, and true
	 * otherwise. A true result means the name is free to use for a saved preset.
	 */
	private boolean CheckNameEqualizerSystem(String name) {
		for(Config.MODE_EQUALIZER modeEqualizer : Config.MODE_EQUALIZER.values()) {
			if(modeEqualizer.name().toLowerCase().equals(name.toLowerCase())) return false;
		}
		return true;
	}
	
	private void setContentDelete() {
		// The tab is captured once, when the content is set up in onCreate, so OK deletes the tab
		// that was selected when the dialog opened.
		int index = ActivityEqualizer.tbMode.getSelectedTabPosition();
		TabLayout.Tab tab = ActivityEqualizer.tbMode.getTabAt(index);
		textViewEqualizerSave.setText(mContext.getString(R.string.delete_equalizer_confirm)+" "+tab.getText()+"?");
		tv_title_dialog_equalizer.setText(R.string.delete_equalizer);
		texbox_equalizerName.setVisibility(View.GONE);
		btn_ok.setOnClickListener(view -> {
			// Only the first saved preset whose name equals the tab text is removed. A built-in
			// tab matches nothing and falls through to the cannot-delete toast.
			for(int i=0; i < ActivityEqualizer.listEqualizerBandSaved.size(); i++) {
				EqualizerBandLevel equalizerBandLevel = ActivityEqualizer.listEqualizerBandSaved.get(i);
				if(tab.getText().equals(equalizerBandLevel.getName())) {
					ActivityEqualizer.listEqualizerBandSaved.remove(equalizerBandLevel);
					Toast.makeText(mContext, mContext.getString(R.string.deleted)+" "+tab.getText(),Toast.LENGTH_SHORT).show();
					ActivityEqualizer.tbMode.removeTab(tab);
					// The stored tab position moves with the tabs after the removed one; the removed
					// one gives way to the tab now selected.
					if(preferencesUtil.presetSelect() >= index) {
						preferencesUtil.presetSelect(preferencesUtil.presetSelect() - 1);
					}
					String json = gson.toJson(ActivityEqualizer.listEqualizerBandSaved);
					preferencesUtil.equalizerSaved(json);
					
					dismiss();
					return;
				}
			}
			Toast.makeText(mContext, mContext.getString(R.string.cannot_delete)+" "+tab.getText(), Toast.LENGTH_SHORT).show();
			dismiss();
		});
	}
	
	private void setContentSave() {
		textViewEqualizerSave.setText(R.string.equalizer_save_des);
		tv_title_dialog_equalizer.setText(R.string.save_equalizer);
		texbox_equalizerName.setVisibility(View.VISIBLE);
		btn_ok.setOnClickListener(view -> {
			// Whitespace is trimmed, so a name made only of spaces counts as empty. Error messages
			// replace the description text and leave the dialog open for another try.
			String name = texbox_equalizerName.getText().toString().trim();
			if(name.isEmpty()) {
				textViewEqualizerSave.setText(R.string.enter_name_equalizer);
				return;
			}
			
			if(!CheckNameEqualizerSystem(name)) {
				textViewEqualizerSave.setText(R.string.cannot_use_this_name);
				return;
			}
			
			// The preset copies the five custom band values as they stand when OK is pressed.
			EqualizerBandLevel equalizerBandLevel = new EqualizerBandLevel();
			equalizerBandLevel.setName(name);
			equalizerBandLevel.setBand1(ActivityEqualizer.equalizerBandCustom.getBand1());
			equalizerBandLevel.setBand2(ActivityEqualizer.equalizerBandCustom.getBand2());
			equalizerBandLevel.setBand3(ActivityEqualizer.equalizerBandCustom.getBand3());
			equalizerBandLevel.setBand4(ActivityEqualizer.equalizerBandCustom.getBand4());
			equalizerBandLevel.setBand5(ActivityEqualizer.equalizerBandCustom.getBand5());
			
			
			int i = 0;
			for(; i < ActivityEqualizer.listEqualizerBandSaved.size(); i++) {
				EqualizerBandLevel ebl = ActivityEqualizer.listEqualizerBandSaved.get(i);
				// A case-insensitive match overwrites that preset in place; the existing tab is
				// kept and takes the new name, so no duplicate tab appears.
				if(ebl.getName().toLowerCase().equals(name.toLowerCase())) {
					ActivityEqualizer.listEqualizerBandSaved.set(i, equalizerBandLevel);
					// The tab position is offset by the number of built-in modes. For example, if
					// there were 5 built-in modes, list index 2 would update tab 7.
					ActivityEqualizer.tbMode.getTabAt(Config.MODE_EQUALIZER.values().length + i).setText(name);
					break;
				}
			}
			
			// no saved equalizer with this name: add a new one
			if(i == ActivityEqualizer.listEqualizerBandSaved.size()) {
				ActivityEqualizer.listEqualizerBandSaved.add(equalizerBandLevel);
				ActivityEqualizer.tbMode.addTab(ActivityEqualizer.tbMode.newTab().setText(equalizerBandLevel.getName()));
			}
			// Both the overwrite path and the add path reach this line, so the stored JSON matches
			// the in-memory list after either one.
			String json = gson.toJson(ActivityEqualizer.listEqualizerBandSaved);
			preferencesUtil.equalizerSaved(json);
			
			Toast.makeText(mContext, mContext.getString(R.string.equalizer_saved)+" "+name, Toast.LENGTH_LONG).show();
			dismiss();
		});
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_save_equalizer);
		
		// this codes for dialog's background
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		
		// The helpers and views are assigned before setContentSave or setContentDelete runs,
		// because their listeners use them.
		preferencesUtil = SharedPreferencesUtil.getInstance(mContext);
		textViewEqualizerSave = findViewById(R.id.textViewEqualizerSave);
		texbox_equalizerName = findViewById(R.id.texbox_equalizerName);
		tv_title_dialog_equalizer = findViewById(R.id.tv_title_dialog_equalizer);
		btn_ok = findViewById(R.id.btn_ok);
		btn_Cancel = findViewById(R.id.btn_Cancel);
		gson = new Gson();
		
		btn_Cancel.setOnClickListener(view -> dismiss());
		
		// Style 0 builds the save form and style 1 the delete confirmation. Any other value leaves
		// OK with no listener, so pressing it does nothing.
		if(mStyle == 0) {
			setContentSave();
		}
		else if(mStyle ==1) {
			setContentDelete();
		}
	}
}
