/*
 * Runs the app's main screen, a four-tab TabHost. The first tab holds the draw list that the
 * action-bar search filters. The second and third tabs generate, store and list six-number and
 * "Multiple N" tickets for the current draw. A hidden fourth tab shows the crash log and import
 * and export tools. onCreate checks the storage permission, builds the tabs, opens the static
 * LotteryDatabase and starts DrawLoader. Each tab switch sets lotteryMode, which the generate,
 * manual and play handlers read to choose the six-number path or the multiple path. The current
 * draw id, draw date and last inserted ticket id live on the GlobalValue application object and
 * are shared by those handlers, while background sync reports back through uiHandler messages.
 */
package com.ixteria.lotteryquickpick.app;

import app.util.AppUtils;
import app.util.BallUtils;
import app.util.CrashHandler;
import app.util.DrawDateUtils;
import app.util.DrawLoader;
import app.util.DrawSyncTask;
import app.util.NumberGenerator;
import app.util.PreferenceStore;
import app.util.ThemeHelper;
import app.util.TicketMatcher;
import app.lottery.data.LotteryDatabase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixteria.lotteryquickpick.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import utilities.GlobalValue;

/**
 * Implements both SearchView listeners so the search box created in onCreateOptionsMenu can send
 * submitted text and cleared text to loadDrawList, and so closing the box keeps the widget's
 * default handling.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	/**
	 * Static, so any class can reach it as MainActivity.database without an instance. It is
	 * assigned in onCreate only after the permission check passes, so it stays null if onCreate
	 * returns early. Every later onCreate replaces it with a new LotteryDatabase.
	 */
	public static LotteryDatabase database;
	/**
	 * Kept as a field so the anonymous uiHandler can cast it back to an Activity when it has to
	 * start a fresh MainActivity.
	 */
	Context context = this;
	/**
	 * Static, so it survives this activity being finished and relaunched within the same process.
	 * That is what lets onRequestPermissionsResult set it and then restart the activity.
	 * onCreateOptionsMenu reads it to hide the menu while it is false.
	 */
	static boolean permissionGranted;

	/**
	 * 0 until a ticket tab is first chosen, 1 for the six-number tab (index 1) and 2 for the
	 * multiple tab (index 2); only onTabChanged sets it. The generate, manual and play handlers
	 * and onRestart do nothing while it is 0.
	 */
	public int lotteryMode = 0;
	/**
	 * Defaults to true and stays true when the starting intent has no "isLauncher" extra, as when
	 * uiHandler restarts the screen with an empty extras map.
	 */
	public boolean isLauncher = true;
	TabHost tabHost;
	ListView drawListView;
	public ListAdapter listAdapter;
	SearchView searchView;
	MenuItem searchMenuItem;
	PreferenceStore preferences;
	private ActivityResultLauncher<String> permissionLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(),
					result -> onPermissionResult(this, result)
			);

	/**
	 * Receives the outcome from the permission launcher's callback. On denial it shows the
	 * rationale dialog again, which either requests the permission once more or closes the app.
	 */
	private void handlePermissionResult(Boolean isGranted) {
		if (!isGranted) showPermissionRationale();
	}

	public static void onPermissionResult(MainActivity activity, Boolean isGranted) {
		activity.handlePermissionResult(isGranted);
	}

	/**
	 * Bound to the main looper, so the DrawSyncTask that startSync hands it to can post here and
	 * the toasts and activity starts run on the UI thread. Message codes: 0 shows the sync info
	 * toast, 1 the draw-updated toast, 2 reopens MainActivity, and 3 shows the check-for-draws
	 * toast and then reopens MainActivity.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_SyncInfo), Toast.LENGTH_SHORT).show();
			} else if (message.what == 1) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_DrawUpdated), Toast.LENGTH_SHORT).show();
			} else if (message.what == 2) {
				// Starts a new MainActivity with no extras, so its onCreate rebuilds the tabs and
				// lists from the database and its isLauncher falls back to true.
				AppUtils.startActivityWithExtras((Activity) context, MainActivity.class, new HashMap<>());
			} else if (message.what == 3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_CheckForDraws), Toast.LENGTH_SHORT).show();
				AppUtils.startActivityWithExtras((Activity) context, MainActivity.class, new HashMap<>());
			}
		}
	};

	/**
	 * Resets the twelve-ball preview inside fragment3 for the label chosen in the multiple
	 * spinner. Every slot becomes a gray ball with "?", the number text is sized to the ball
	 * image, and then the first slots are shown and the rest hidden according to the label. It
	 * does not touch the ticket list; it only prepares the preview that displayGeneratedLottery
	 * later fills for the same label.
	 */
	private void showMultipleBalls(String multipleMode) {
		View multipleView = getFragmentManager().findFragmentById(R.id.fragment3).getView();
		ImageView imageView1 = multipleView.findViewById(R.id.ballImage);
		ImageView imageView2 = multipleView.findViewById(R.id.ballImage2);
		ImageView imageView3 = multipleView.findViewById(R.id.ballImage3);
		ImageView imageView4 = multipleView.findViewById(R.id.ballImage4);
		ImageView imageView5 = multipleView.findViewById(R.id.ballImage5);
		ImageView imageView6 = multipleView.findViewById(R.id.ballImage6);
		ImageView imageView7 = multipleView.findViewById(R.id.ballImage7);
		ImageView imageView8 = multipleView.findViewById(R.id.ballImage8);
		ImageView imageView9 = multipleView.findViewById(R.id.ballImage9);
		ImageView imageView10 = multipleView.findViewById(R.id.ballImage10);
		ImageView imageView11 = multipleView.findViewById(R.id.ballImage11);
		ImageView imageView12 = multipleView.findViewById(R.id.ballImage12);

		TextView textView1 = multipleView.findViewById(R.id.numberText);
		TextView textView2 = multipleView.findViewById(R.id.numberText2);
		TextView textView3 = multipleView.findViewById(R.id.numberText3);
		TextView textView4 = multipleView.findViewById(R.id.numberText4);
		TextView textView5 = multipleView.findViewById(R.id.numberText5);
		TextView textView6 = multipleView.findViewById(R.id.numberText6);
		TextView textView7 = multipleView.findViewById(R.id.numberText7);
		TextView textView8 = multipleView.findViewById(R.id.numberText8);
		TextView textView9 = multipleView.findViewById(R.id.numberText9);
		TextView textView10 = multipleView.findViewById(R.id.numberText10);
		TextView textView11 = multipleView.findViewById(R.id.numberText11);
		TextView textView12 = multipleView.findViewById(R.id.numberText12);

		RelativeLayout relativeLayout1 = multipleView.findViewById(R.id.mainball_section);
		RelativeLayout relativeLayout2 = multipleView.findViewById(R.id.mainball_section2);
		RelativeLayout relativeLayout3 = multipleView.findViewById(R.id.mainball_section3);
		RelativeLayout relativeLayout4 = multipleView.findViewById(R.id.mainball_section4);
		RelativeLayout relativeLayout5 = multipleView.findViewById(R.id.mainball_section5);
		RelativeLayout relativeLayout6 = multipleView.findViewById(R.id.mainball_section6);
		RelativeLayout relativeLayout7 = multipleView.findViewById(R.id.mainball_section7);
		RelativeLayout relativeLayout8 = multipleView.findViewById(R.id.mainball_section8);
		RelativeLayout relativeLayout9 = multipleView.findViewById(R.id.mainball_section9);
		RelativeLayout relativeLayout10 = multipleView.findViewById(R.id.mainball_section10);
		RelativeLayout relativeLayout11 = multipleView.findViewById(R.id.mainball_section11);
		RelativeLayout relativeLayout12 = multipleView.findViewById(R.id.mainball_section12);
		LinearLayout ballSection = multipleView.findViewById(R.id.ballSection);

		// The count that NumberGenerator.parseMultipleCount reads from the label decides this.
		// Below 7, the ballSection container is hidden, so small selections take less room; at 7
		// or more it is shown.
		if (NumberGenerator.parseMultipleCount(multipleMode) < 7)
			ballSection.setVisibility(View.GONE);
		else ballSection.setVisibility(View.VISIBLE);

		// getBallDrawableId with an empty name returns the gray ball drawable. Clearing all twelve
		// slots here means no numbers from an earlier generation stay visible after the selection
		// changes.
		imageView1.setImageResource(getBallDrawableId(""));
		imageView2.setImageResource(getBallDrawableId(""));
		imageView3.setImageResource(getBallDrawableId(""));
		imageView4.setImageResource(getBallDrawableId(""));
		imageView5.setImageResource(getBallDrawableId(""));
		imageView6.setImageResource(getBallDrawableId(""));
		imageView7.setImageResource(getBallDrawableId(""));
		imageView8.setImageResource(getBallDrawableId(""));
		imageView9.setImageResource(getBallDrawableId(""));
		imageView10.setImageResource(getBallDrawableId(""));
		imageView11.setImageResource(getBallDrawableId(""));
		imageView12.setImageResource(getBallDrawableId(""));
		textView1.setText("?");
		textView2.setText("?");
		textView3.setText("?");
		textView4.setText("?");
		textView5.setText("?");
		textView6.setText("?");
		textView7.setText("?");
		textView8.setText("?");
		textView9.setText("?");
		textView10.setText("?");
		textView11.setText("?");
		textView12.setText("?");

		// Only the first image's drawable is measured and that size is applied to every number
		// text. The number is therefore laid over its ball at the same size, which holds only
		// while all ball drawables share the first one's dimensions.
		int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
		textView1.setWidth(drawable_width);
		textView2.setWidth(drawable_width);
		textView3.setWidth(drawable_width);
		textView4.setWidth(drawable_width);
		textView5.setWidth(drawable_width);
		textView6.setWidth(drawable_width);
		textView7.setWidth(drawable_width);
		textView8.setWidth(drawable_width);
		textView9.setWidth(drawable_width);
		textView10.setWidth(drawable_width);
		textView11.setWidth(drawable_width);
		textView12.setWidth(drawable_width);

		int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
		textView1.setHeight(drawable_height);
		textView2.setHeight(drawable_height);
		textView3.setHeight(drawable_height);
		textView4.setHeight(drawable_height);
		textView5.setHeight(drawable_height);
		textView6.setHeight(drawable_height);
		textView7.setHeight(drawable_height);
		textView8.setHeight(drawable_height);
		textView9.setHeight(drawable_height);
		textView10.setHeight(drawable_height);
		textView11.setHeight(drawable_height);
		textView12.setHeight(drawable_height);

		// Each label shows slots 1 to N and sets the remaining slots to GONE. For example,
		// "Multiple 9" makes sections 1–9 visible and hides 10–12. A label that is none of the
		// eight compared here leaves every slot's visibility as it was before.
		if (multipleMode.equals("Multiple 4")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.GONE);
			relativeLayout6.setVisibility(View.GONE);
			relativeLayout7.setVisibility(View.GONE);
			relativeLayout8.setVisibility(View.GONE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 5")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.GONE);
			relativeLayout7.setVisibility(View.GONE);
			relativeLayout8.setVisibility(View.GONE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 7")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.GONE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 8")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 9")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 10")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.VISIBLE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 11")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.VISIBLE);
			relativeLayout11.setVisibility(View.VISIBLE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 12")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.VISIBLE);
			relativeLayout11.setVisibility(View.VISIBLE);
			relativeLayout12.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the draw list shown in the first tab. A search uses DrawLoader.searchDraws on the
	 * given text; otherwise DrawLoader.getRecentDraws is used. Each item map holds DrawDate,
	 * DrawId, NoDraw and the img1–img6 drawable names with the num1–num6 texts. A new adapter and
	 * click listener are installed on each call, so clearing a search simply reloads the recent
	 * draws.
	 */
	public void loadDrawList(boolean isSearch, String searchText) {
		ArrayList<HashMap<String, String>> items;
		if (isSearch) items = new DrawLoader(this).searchDraws(searchText);
		else items = new DrawLoader(this).getRecentDraws();

		// SimpleAdapter binds only DrawDate to drawDateText by itself. The six balls and the two
		// id fields are filled by hand in the overridden getView from the same items list.
		listAdapter = new SimpleAdapter(this, items, R.layout.list_item, new String[]{"DrawDate"}, new int[]{R.id.drawDateText}) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView reuses convertView when one is passed and binds the date. Every
				// ball, number and id is then rewritten on each call, so a recycled row never
				// shows the previous draw's numbers.
				View view = super.getView(position, convertView, parent);

				ImageView imageView1 = view.findViewById(R.id.ballImage);
				ImageView imageView2 = view.findViewById(R.id.ballImage2);
				ImageView imageView3 = view.findViewById(R.id.ballImage3);
				ImageView imageView4 = view.findViewById(R.id.ballImage4);
				ImageView imageView5 = view.findViewById(R.id.ballImage5);
				ImageView imageView6 = view.findViewById(R.id.ballImage6);

				TextView textView1 = view.findViewById(R.id.numberText);
				TextView textView2 = view.findViewById(R.id.numberText2);
				TextView textView3 = view.findViewById(R.id.numberText3);
				TextView textView4 = view.findViewById(R.id.numberText4);
				TextView textView5 = view.findViewById(R.id.numberText5);
				TextView textView6 = view.findViewById(R.id.numberText6);

				TextView drawIdText = view.findViewById(R.id.drawIdText);
				TextView noDrawText = view.findViewById(R.id.noDrawText);
				View divider = view.findViewById(R.id.dividerView);

				// Draw rows hide the divider; the ticket lists built by refreshLotteryList and
				// refreshMultipleList show it instead and color it by theme.
				divider.setVisibility(View.GONE);

				// position indexes the same items list the adapter was built from, so the map read
				// here always belongs to the row being drawn.
				HashMap<String, String> hashMap = items.get(position);

				// The img keys hold drawable names resolved through getBallDrawableId, and the num
				// keys hold the numbers printed over the balls.
				imageView1.setImageResource(getBallDrawableId(hashMap.get("img1")));
				imageView2.setImageResource(getBallDrawableId(hashMap.get("img2")));
				imageView3.setImageResource(getBallDrawableId(hashMap.get("img3")));
				imageView4.setImageResource(getBallDrawableId(hashMap.get("img4")));
				imageView5.setImageResource(getBallDrawableId(hashMap.get("img5")));
				imageView6.setImageResource(getBallDrawableId(hashMap.get("img6")));
				textView1.setText(hashMap.get("num1"));
				textView2.setText(hashMap.get("num2"));
				textView3.setText(hashMap.get("num3"));
				textView4.setText(hashMap.get("num4"));
				textView5.setText(hashMap.get("num5"));
				textView6.setText(hashMap.get("num6"));

				int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
				textView1.setWidth(drawable_width);
				textView2.setWidth(drawable_width);
				textView3.setWidth(drawable_width);
				textView4.setWidth(drawable_width);
				textView5.setWidth(drawable_width);
				textView6.setWidth(drawable_width);

				int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
				textView1.setHeight(drawable_height);
				textView2.setHeight(drawable_height);
				textView3.setHeight(drawable_height);
				textView4.setHeight(drawable_height);
				textView5.setHeight(drawable_height);
				textView6.setHeight(drawable_height);

				// DrawId and NoDraw are written into the row's own text views so that the click
				// listener can read them back from the tapped view, with no need for items or
				// position.
				drawIdText.setText(hashMap.get("DrawId"));
				noDrawText.setText(hashMap.get("NoDraw"));

				return view;
			}
		};

		// The ListView is looked up again on each call, and the new adapter replaces the old one
		// completely rather than being updated in place.
		drawListView = findViewById(R.id.drawList);
		drawListView.setClickable(true);
		drawListView.setAdapter(listAdapter);

		drawListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView drawIdText = view.findViewById(R.id.drawIdText);
				TextView noDrawText = view.findViewById(R.id.noDrawText);
				// A row whose NoDraw text is "1" ignores taps. Any other row opens DrawActivity in
				// ViewDrawResult mode with that row's DrawId.
				if (noDrawText.getText().toString().equals("1"))
					return;

				Intent intent = new Intent(view.getContext(), DrawActivity.class);
				intent.putExtra("DrawId", drawIdText.getText().toString());
				intent.putExtra("OperationMode", "ViewDrawResult");
				startActivity(intent);
			}

		});
	}

	/**
	 * Rebuilds the six-number ticket list under fragment4 for the draw in GlobalValue.drawId,
	 * ordered by DateCreated. Each stored ticket becomes a map of its ids, its status and the ball
	 * keys parsed from LotteryNumber. Tickets whose Status is "1" are counted as played for the
	 * header. For example, three tickets with two played give the header text title_Lottery + " ("
	 * + title_Play + ": 2)".
	 */
	public void refreshLotteryList() {
		// The application-wide drawId is turned into an int through its decimal text. Any value
		// whose text is not a valid int makes Integer.parseInt throw NumberFormatException before
		// the query runs.
		ArrayList<HashMap<String, String>> items = database.getLotteriesByDraw(Integer.parseInt(String.valueOf(((GlobalValue) getApplication()).drawId)), "DateCreated", true, false);

		ArrayList<HashMap<String, String>> showList = new ArrayList<>();
		int playCount = 0;
		for (HashMap<String, String> item : items) {
			HashMap<String, String> map = new HashMap<>();
			map.put("DrawId", item.get("DrawId"));
			map.put("LotteryId", item.get("LotteryId"));
			map.put("Status", item.get("Status"));
			// Status "1" is the value btnPlay_onClick writes, so only tickets marked as played add
			// to playCount.
			if (item.get("Status").equals("1"))
				playCount++;

			// The ball map from BallUtils.parseBallMap supplies the img and num keys the row
			// needs. It is merged only when the parse produced at least one entry.
			HashMap<String, String> hashMap = BallUtils.parseBallMap(item.get("LotteryNumber"));
			if (hashMap.size() > 0) {
				map.putAll(hashMap);
			}

			showList.add(map);
		}
		View view = getFragmentManager().findFragmentById(R.id.fragment4).getView();

		LinearLayout linearLayout = view.findViewById(R.id.linearLayout4);
		// The container is emptied before rows are added, because this method runs again on every
		// tab switch, on return to the activity and after each generation; without this, rows
		// would pile up.
		linearLayout.removeAllViews();
		TextView lotteryCountText = view.findViewById(R.id.lotteryCountText);
		// With no tickets the header is hidden rather than showing a zero count.
		if (showList.size() == 0) {
			lotteryCountText.setVisibility(View.GONE);
		} else {
			lotteryCountText.setText(getResources().getString(R.string.title_Lottery) + " (" + getResources().getString(R.string.title_Play) + ": " + String.valueOf(playCount) + ")");
			lotteryCountText.setVisibility(View.VISIBLE);
		}

		for (HashMap<String, String> hashMap : showList) {
			// Inflate one row for each lottery
			View rowView = View.inflate(getApplicationContext(), R.layout.list_item, null);
			// The row's view id becomes the ticket's LotteryId, so LotteryId must parse as an int
			// or inflation of the list stops with an exception.
			rowView.setId(Integer.parseInt(hashMap.get("LotteryId")));

			ImageView imageView1 = rowView.findViewById(R.id.ballImage);
			ImageView imageView2 = rowView.findViewById(R.id.ballImage2);
			ImageView imageView3 = rowView.findViewById(R.id.ballImage3);
			ImageView imageView4 = rowView.findViewById(R.id.ballImage4);
			ImageView imageView5 = rowView.findViewById(R.id.ballImage5);
			ImageView imageView6 = rowView.findViewById(R.id.ballImage6);

			TextView textView1 = rowView.findViewById(R.id.numberText);
			TextView textView2 = rowView.findViewById(R.id.numberText2);
			TextView textView3 = rowView.findViewById(R.id.numberText3);
			TextView textView4 = rowView.findViewById(R.id.numberText4);
			TextView textView5 = rowView.findViewById(R.id.numberText5);
			TextView textView6 = rowView.findViewById(R.id.numberText6);
			TextView drawDateText = rowView.findViewById(R.id.drawDateText);

			TextView drawIdText = rowView.findViewById(R.id.drawIdText);
			TextView lotteryIdText = rowView.findViewById(R.id.lotteryIdText);
			View divider = rowView.findViewById(R.id.dividerView);

			// The divider uses the lighter shade under the dark theme and the darker shade
			// otherwise, so it stays visible against either background.
			if (ThemeHelper.isDarkTheme())
				divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorShadeLighter));
			else
				divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorShadeDarker));

			imageView1.setImageResource(getBallDrawableId(hashMap.get("img1")));
			imageView2.setImageResource(getBallDrawableId(hashMap.get("img2")));
			imageView3.setImageResource(getBallDrawableId(hashMap.get("img3")));
			imageView4.setImageResource(getBallDrawableId(hashMap.get("img4")));
			imageView5.setImageResource(getBallDrawableId(hashMap.get("img5")));
			imageView6.setImageResource(getBallDrawableId(hashMap.get("img6")));

			textView1.setText(hashMap.get("num1"));
			textView2.setText(hashMap.get("num2"));
			textView3.setText(hashMap.get("num3"));
			textView4.setText(hashMap.get("num4"));
			textView5.setText(hashMap.get("num5"));
			textView6.setText(hashMap.get("num6"));

			int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
			textView1.setWidth(drawable_width);
			textView2.setWidth(drawable_width);
			textView3.setWidth(drawable_width);
			textView4.setWidth(drawable_width);
			textView5.setWidth(drawable_width);
			textView6.setWidth(drawable_width);

			int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
			textView1.setHeight(drawable_height);
			textView2.setHeight(drawable_height);
			textView3.setHeight(drawable_height);
			textView4.setHeight(drawable_height);
			textView5.setHeight(drawable_height);
			textView6.setHeight(drawable_height);

			// Number texts in ticket rows are set to normal weight explicitly rather than left to
			// the row layout.
			textView1.setTypeface(null, Typeface.NORMAL);
			textView2.setTypeface(null, Typeface.NORMAL);
			textView3.setTypeface(null, Typeface.NORMAL);
			textView4.setTypeface(null, Typeface.NORMAL);
			textView5.setTypeface(null, Typeface.NORMAL);
			textView6.setTypeface(null, Typeface.NORMAL);

			// As in the draw list, the ids are kept in the row's text views for the click listener
			// to read back.
			drawIdText.setText(hashMap.get("DrawId"));
			lotteryIdText.setText(hashMap.get("LotteryId"));

			// The date is hidden because every row here belongs to the same draw, the one the
			// query was filtered by.
			drawDateText.setVisibility(View.GONE);
			// Tapping a ticket opens NumberPickerActivity in EditLottery mode with its draw and
			// ticket ids. When the user comes back, onRestart redraws this list so edits show up.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView drawId = view.findViewById(R.id.drawIdText);
					TextView lotteryId = view.findViewById(R.id.lotteryIdText);

					Intent intent = new Intent(view.getContext(), NumberPickerActivity.class);
					intent.putExtra("OperationMode", "EditLottery");
					intent.putExtra("DrawId", drawId.getText().toString());
					intent.putExtra("LotteryId", lotteryId.getText().toString());
					startActivity(intent);
				}
			});
			linearLayout.addView(rowView);
		}
	}

	/**
	 * Shows a freshly generated multiple ticket in fragment3's twelve-ball preview. The label's
	 * count decides which slots take img and num values from the map and which are reset to a gray
	 * "?". The same label then drives slot visibility. For example, "Multiple 8" fills slots 1–8
	 * from img1–img8 and num1–num8, blanks 9–12 and shows only sections 1–8.
	 */
	public void displayGeneratedLottery(HashMap<String, String> hashMap, String multipleMode) {
		int ballCount = NumberGenerator.parseMultipleCount(multipleMode);
		View multipleView = ((MultipleFragment) getFragmentManager().findFragmentById(R.id.fragment3)).getView();
		ImageView imageView1 = multipleView.findViewById(R.id.ballImage);
		ImageView imageView2 = multipleView.findViewById(R.id.ballImage2);
		ImageView imageView3 = multipleView.findViewById(R.id.ballImage3);
		ImageView imageView4 = multipleView.findViewById(R.id.ballImage4);
		ImageView imageView5 = multipleView.findViewById(R.id.ballImage5);
		ImageView imageView6 = multipleView.findViewById(R.id.ballImage6);
		ImageView imageView7 = multipleView.findViewById(R.id.ballImage7);
		ImageView imageView8 = multipleView.findViewById(R.id.ballImage8);
		ImageView imageView9 = multipleView.findViewById(R.id.ballImage9);
		ImageView imageView10 = multipleView.findViewById(R.id.ballImage10);
		ImageView imageView11 = multipleView.findViewById(R.id.ballImage11);
		ImageView imageView12 = multipleView.findViewById(R.id.ballImage12);

		TextView textView1 = multipleView.findViewById(R.id.numberText);
		TextView textView2 = multipleView.findViewById(R.id.numberText2);
		TextView textView3 = multipleView.findViewById(R.id.numberText3);
		TextView textView4 = multipleView.findViewById(R.id.numberText4);
		TextView textView5 = multipleView.findViewById(R.id.numberText5);
		TextView textView6 = multipleView.findViewById(R.id.numberText6);
		TextView textView7 = multipleView.findViewById(R.id.numberText7);
		TextView textView8 = multipleView.findViewById(R.id.numberText8);
		TextView textView9 = multipleView.findViewById(R.id.numberText9);
		TextView textView10 = multipleView.findViewById(R.id.numberText10);
		TextView textView11 = multipleView.findViewById(R.id.numberText11);
		TextView textView12 = multipleView.findViewById(R.id.numberText12);

		RelativeLayout relativeLayout1 = multipleView.findViewById(R.id.mainball_section);
		RelativeLayout relativeLayout2 = multipleView.findViewById(R.id.mainball_section2);
		RelativeLayout relativeLayout3 = multipleView.findViewById(R.id.mainball_section3);
		RelativeLayout relativeLayout4 = multipleView.findViewById(R.id.mainball_section4);
		RelativeLayout relativeLayout5 = multipleView.findViewById(R.id.mainball_section5);
		RelativeLayout relativeLayout6 = multipleView.findViewById(R.id.mainball_section6);
		RelativeLayout relativeLayout7 = multipleView.findViewById(R.id.mainball_section7);
		RelativeLayout relativeLayout8 = multipleView.findViewById(R.id.mainball_section8);
		RelativeLayout relativeLayout9 = multipleView.findViewById(R.id.mainball_section9);
		RelativeLayout relativeLayout10 = multipleView.findViewById(R.id.mainball_section10);
		RelativeLayout relativeLayout11 = multipleView.findViewById(R.id.mainball_section11);
		RelativeLayout relativeLayout12 = multipleView.findViewById(R.id.mainball_section12);

		imageView1.setImageResource(getBallDrawableId(hashMap.get("img1")));
		imageView2.setImageResource(getBallDrawableId(hashMap.get("img2")));
		imageView3.setImageResource(getBallDrawableId(hashMap.get("img3")));
		imageView4.setImageResource(getBallDrawableId(hashMap.get("img4")));
		// Slots 1–4 are filled for every count. Slot 5 needs a count of at least 5. Slots 6 and 7
		// are filled together once the count reaches 7, so a count of 6 would still show slot 6 as
		// a placeholder.
		if (ballCount >= 5)
			imageView5.setImageResource(getBallDrawableId(hashMap.get("img5")));
		else imageView5.setImageResource(getBallDrawableId(""));
		if (ballCount >= 7) {
			imageView6.setImageResource(getBallDrawableId(hashMap.get("img6")));
			imageView7.setImageResource(getBallDrawableId(hashMap.get("img7")));
		} else {
			imageView6.setImageResource(getBallDrawableId(""));
			imageView7.setImageResource(getBallDrawableId(""));
		}
		if (ballCount >= 8)
			imageView8.setImageResource(getBallDrawableId(hashMap.get("img8")));
		else imageView8.setImageResource(getBallDrawableId(""));
		if (ballCount >= 9)
			imageView9.setImageResource(getBallDrawableId(hashMap.get("img9")));
		else imageView9.setImageResource(getBallDrawableId(""));
		if (ballCount >= 10)
			imageView10.setImageResource(getBallDrawableId(hashMap.get("img10")));
		else imageView10.setImageResource(getBallDrawableId(""));
		if (ballCount >= 11)
			imageView11.setImageResource(getBallDrawableId(hashMap.get("img11")));
		else imageView11.setImageResource(getBallDrawableId(""));
		if (ballCount >= 12)
			imageView12.setImageResource(getBallDrawableId(hashMap.get("img12")));
		else imageView12.setImageResource(getBallDrawableId(""));

		// The number texts follow the same thresholds as the images, so a filled ball never
		// carries a "?" and a gray ball never carries a number.
		textView1.setText(hashMap.get("num1"));
		textView2.setText(hashMap.get("num2"));
		textView3.setText(hashMap.get("num3"));
		textView4.setText(hashMap.get("num4"));
		if (ballCount >= 5)
			textView5.setText(hashMap.get("num5"));
		else textView5.setText("?");
		if (ballCount >= 7) {
			textView6.setText(hashMap.get("num6"));
			textView7.setText(hashMap.get("num7"));
		} else {
			textView6.setText("?");
			textView7.setText("?");
		}
		if (ballCount >= 8)
			textView8.setText(hashMap.get("num8"));
		else textView8.setText("?");
		if (ballCount >= 9)
			textView9.setText(hashMap.get("num9"));
		else textView9.setText("?");
		if (ballCount >= 10)
			textView10.setText(hashMap.get("num10"));
		else textView10.setText("?");
		if (ballCount >= 11)
			textView11.setText(hashMap.get("num11"));
		else textView11.setText("?");
		if (ballCount >= 12)
			textView12.setText(hashMap.get("num12"));
		else textView12.setText("?");

		int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
		textView1.setWidth(drawable_width);
		textView2.setWidth(drawable_width);
		textView3.setWidth(drawable_width);
		textView4.setWidth(drawable_width);
		textView5.setWidth(drawable_width);
		textView6.setWidth(drawable_width);
		textView7.setWidth(drawable_width);
		textView8.setWidth(drawable_width);
		textView9.setWidth(drawable_width);
		textView10.setWidth(drawable_width);
		textView11.setWidth(drawable_width);
		textView12.setWidth(drawable_width);

		int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
		textView1.setHeight(drawable_height);
		textView2.setHeight(drawable_height);
		textView3.setHeight(drawable_height);
		textView4.setHeight(drawable_height);
		textView5.setHeight(drawable_height);
		textView6.setHeight(drawable_height);
		textView7.setHeight(drawable_height);
		textView8.setHeight(drawable_height);
		textView9.setHeight(drawable_height);
		textView10.setHeight(drawable_height);
		textView11.setHeight(drawable_height);
		textView12.setHeight(drawable_height);

		// This is the same visibility table as showMultipleBalls uses. Any change to the set of
		// labels has to be made in both methods and in refreshMultipleList.
		if (multipleMode.equals("Multiple 4")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.GONE);
			relativeLayout6.setVisibility(View.GONE);
			relativeLayout7.setVisibility(View.GONE);
			relativeLayout8.setVisibility(View.GONE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 5")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.GONE);
			relativeLayout7.setVisibility(View.GONE);
			relativeLayout8.setVisibility(View.GONE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 7")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.GONE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 8")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.GONE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 9")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.GONE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 10")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.VISIBLE);
			relativeLayout11.setVisibility(View.GONE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 11")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.VISIBLE);
			relativeLayout11.setVisibility(View.VISIBLE);
			relativeLayout12.setVisibility(View.GONE);
		} else if (multipleMode.equals("Multiple 12")) {
			relativeLayout1.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);
			relativeLayout3.setVisibility(View.VISIBLE);
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout5.setVisibility(View.VISIBLE);
			relativeLayout6.setVisibility(View.VISIBLE);
			relativeLayout7.setVisibility(View.VISIBLE);
			relativeLayout8.setVisibility(View.VISIBLE);
			relativeLayout9.setVisibility(View.VISIBLE);
			relativeLayout10.setVisibility(View.VISIBLE);
			relativeLayout11.setVisibility(View.VISIBLE);
			relativeLayout12.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The multiple-ticket counterpart of refreshLotteryList. It reads the multiples table for the
	 * current draw, parses each LotteryNumber with BallUtils.parseBallMap4, keeps each ticket's
	 * Multiple_Type, and rebuilds fragment5's list from list_item4 rows of twelve slots. The
	 * played count and header follow the same rules as the six-number list.
	 */
	public void refreshMultipleList() {
		ArrayList<HashMap<String, String>> items = database.getMultiplesByDraw(Integer.parseInt(String.valueOf(((GlobalValue) getApplication()).drawId)), "DateCreated", true, false);

		ArrayList<HashMap<String, String>> showList = new ArrayList<>();
		int playCount = 0;
		for (HashMap<String, String> item : items) {
			HashMap<String, String> map = new HashMap<>();
			map.put("DrawId", item.get("DrawId"));
			map.put("LotteryId", item.get("LotteryId"));
			map.put("Multiple_Type", item.get("Multiple_Type"));
			map.put("Status", item.get("Status"));
			if (item.get("Status").equals("1"))
				playCount++;

			// parseBallMap4 is the same parser btnGenerate_onClick uses for the multiple preview,
			// so list rows and preview read LotteryNumber the same way.
			HashMap<String, String> hashMap = BallUtils.parseBallMap4(item.get("LotteryNumber"));
			if (hashMap.size() > 0) {
				map.putAll(hashMap);
			}

			showList.add(map);
		}
		// fragment5's layout reuses the ids linearLayout4 and lotteryCountText. Because the lookup
		// is scoped to this fragment's view, it reaches fragment5's copies and not fragment4's.
		View view = getFragmentManager().findFragmentById(R.id.fragment5).getView();

		LinearLayout linearLayout = view.findViewById(R.id.linearLayout4);
		linearLayout.removeAllViews();
		TextView lotteryCountText = view.findViewById(R.id.lotteryCountText);
		if (showList.size() == 0) {
			lotteryCountText.setVisibility(View.GONE);
		} else {
			lotteryCountText.setText(getResources().getString(R.string.title_Lottery) + " (" + getResources().getString(R.string.title_Play) + ": " + String.valueOf(playCount) + ")");
			lotteryCountText.setVisibility(View.VISIBLE);
		}

		for (HashMap<String, String> hashMap : showList) {
			// Inflate one row for each multiple lottery
			String multipleType = hashMap.get("Multiple_Type");
			// The ball count is taken from each row's own Multiple_Type, so tickets of different
			// sizes can sit in the same list with different numbers of visible balls.
			int ballCount = NumberGenerator.parseMultipleCount(multipleType);
			View rowView = View.inflate(getApplicationContext(), R.layout.list_item4, null);
			rowView.setId(Integer.parseInt(hashMap.get("LotteryId")));
			ImageView imageView1 = rowView.findViewById(R.id.ballImage);
			ImageView imageView2 = rowView.findViewById(R.id.ballImage2);
			ImageView imageView3 = rowView.findViewById(R.id.ballImage3);
			ImageView imageView4 = rowView.findViewById(R.id.ballImage4);
			ImageView imageView5 = rowView.findViewById(R.id.ballImage5);
			ImageView imageView6 = rowView.findViewById(R.id.ballImage6);
			ImageView imageView7 = rowView.findViewById(R.id.ballImage7);
			ImageView imageView8 = rowView.findViewById(R.id.ballImage8);
			ImageView imageView9 = rowView.findViewById(R.id.ballImage9);
			ImageView imageView10 = rowView.findViewById(R.id.ballImage10);
			ImageView imageView11 = rowView.findViewById(R.id.ballImage11);
			ImageView imageView12 = rowView.findViewById(R.id.ballImage12);

			TextView textView1 = rowView.findViewById(R.id.numberText);
			TextView textView2 = rowView.findViewById(R.id.numberText2);
			TextView textView3 = rowView.findViewById(R.id.numberText3);
			TextView textView4 = rowView.findViewById(R.id.numberText4);
			TextView textView5 = rowView.findViewById(R.id.numberText5);
			TextView textView6 = rowView.findViewById(R.id.numberText6);
			TextView textView7 = rowView.findViewById(R.id.numberText7);
			TextView textView8 = rowView.findViewById(R.id.numberText8);
			TextView textView9 = rowView.findViewById(R.id.numberText9);
			TextView textView10 = rowView.findViewById(R.id.numberText10);
			TextView textView11 = rowView.findViewById(R.id.numberText11);
			TextView textView12 = rowView.findViewById(R.id.numberText12);

			textView1.setTypeface(null, Typeface.NORMAL);
			textView2.setTypeface(null, Typeface.NORMAL);
			textView3.setTypeface(null, Typeface.NORMAL);
			textView4.setTypeface(null, Typeface.NORMAL);
			textView5.setTypeface(null, Typeface.NORMAL);
			textView6.setTypeface(null, Typeface.NORMAL);
			textView7.setTypeface(null, Typeface.NORMAL);
			textView8.setTypeface(null, Typeface.NORMAL);
			textView9.setTypeface(null, Typeface.NORMAL);
			textView10.setTypeface(null, Typeface.NORMAL);
			textView11.setTypeface(null, Typeface.NORMAL);
			textView12.setTypeface(null, Typeface.NORMAL);

			TextView drawDateText = rowView.findViewById(R.id.drawDateText);

			TextView drawIdText = rowView.findViewById(R.id.drawIdText);
			TextView lotteryIdText = rowView.findViewById(R.id.lotteryIdText);

			RelativeLayout relativeLayout1 = rowView.findViewById(R.id.mainball_section);
			RelativeLayout relativeLayout2 = rowView.findViewById(R.id.mainball_section2);
			RelativeLayout relativeLayout3 = rowView.findViewById(R.id.mainball_section3);
			RelativeLayout relativeLayout4 = rowView.findViewById(R.id.mainball_section4);
			RelativeLayout relativeLayout5 = rowView.findViewById(R.id.mainball_section5);
			RelativeLayout relativeLayout6 = rowView.findViewById(R.id.mainball_section6);
			RelativeLayout relativeLayout7 = rowView.findViewById(R.id.mainball_section7);
			RelativeLayout relativeLayout8 = rowView.findViewById(R.id.mainball_section8);
			RelativeLayout relativeLayout9 = rowView.findViewById(R.id.mainball_section9);
			RelativeLayout relativeLayout10 = rowView.findViewById(R.id.mainball_section10);
			RelativeLayout relativeLayout11 = rowView.findViewById(R.id.mainball_section11);
			RelativeLayout relativeLayout12 = rowView.findViewById(R.id.mainball_section12);

			LinearLayout ballSection = rowView.findViewById(R.id.ballSection);
			if (NumberGenerator.parseMultipleCount(multipleType) < 7)
				ballSection.setVisibility(View.GONE);
			else ballSection.setVisibility(View.VISIBLE);

			// The row layout contains a spinner that is hidden in list rows. The row's size comes
			// from the stored Multiple_Type instead.
			Spinner spinner1 = rowView.findViewById(R.id.spinner1);
			spinner1.setVisibility(View.GONE);

			View divider = rowView.findViewById(R.id.dividerView);

			if (ThemeHelper.isDarkTheme())
				divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorShadeLighter));
			else
				divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorShadeDarker));

			imageView1.setImageResource(getBallDrawableId(hashMap.get("img1")));
			imageView2.setImageResource(getBallDrawableId(hashMap.get("img2")));
			imageView3.setImageResource(getBallDrawableId(hashMap.get("img3")));
			imageView4.setImageResource(getBallDrawableId(hashMap.get("img4")));
			if (ballCount >= 5)
				imageView5.setImageResource(getBallDrawableId(hashMap.get("img5")));
			else imageView5.setImageResource(getBallDrawableId(""));
			if (ballCount >= 7) {
				imageView6.setImageResource(getBallDrawableId(hashMap.get("img6")));
				imageView7.setImageResource(getBallDrawableId(hashMap.get("img7")));
			} else {
				imageView6.setImageResource(getBallDrawableId(""));
				imageView7.setImageResource(getBallDrawableId(""));
			}
			if (ballCount >= 8)
				imageView8.setImageResource(getBallDrawableId(hashMap.get("img8")));
			else imageView8.setImageResource(getBallDrawableId(""));
			if (ballCount >= 9)
				imageView9.setImageResource(getBallDrawableId(hashMap.get("img9")));
			else imageView9.setImageResource(getBallDrawableId(""));
			if (ballCount >= 10)
				imageView10.setImageResource(getBallDrawableId(hashMap.get("img10")));
			else imageView10.setImageResource(getBallDrawableId(""));
			if (ballCount >= 11)
				imageView11.setImageResource(getBallDrawableId(hashMap.get("img11")));
			else imageView11.setImageResource(getBallDrawableId(""));
			if (ballCount >= 12)
				imageView12.setImageResource(getBallDrawableId(hashMap.get("img12")));
			else imageView12.setImageResource(getBallDrawableId(""));

			textView1.setText(hashMap.get("num1"));
			textView2.setText(hashMap.get("num2"));
			textView3.setText(hashMap.get("num3"));
			textView4.setText(hashMap.get("num4"));
			if (ballCount >= 5)
				textView5.setText(hashMap.get("num5"));
			else textView5.setText("?");
			if (ballCount >= 7) {
				textView6.setText(hashMap.get("num6"));
				textView7.setText(hashMap.get("num7"));
			} else {
				textView6.setText("?");
				textView7.setText("?");
			}
			if (ballCount >= 8)
				textView8.setText(hashMap.get("num8"));
			else textView8.setText("?");
			if (ballCount >= 9)
				textView9.setText(hashMap.get("num9"));
			else textView9.setText("?");
			if (ballCount >= 10)
				textView10.setText(hashMap.get("num10"));
			else textView10.setText("?");
			if (ballCount >= 11)
				textView11.setText(hashMap.get("num11"));
			else textView11.setText("?");
			if (ballCount >= 12)
				textView12.setText(hashMap.get("num12"));
			else textView12.setText("?");

			int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
			textView1.setWidth(drawable_width);
			textView2.setWidth(drawable_width);
			textView3.setWidth(drawable_width);
			textView4.setWidth(drawable_width);
			textView5.setWidth(drawable_width);
			textView6.setWidth(drawable_width);
			textView7.setWidth(drawable_width);
			textView8.setWidth(drawable_width);
			textView9.setWidth(drawable_width);
			textView10.setWidth(drawable_width);
			textView11.setWidth(drawable_width);
			textView12.setWidth(drawable_width);

			int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
			textView1.setHeight(drawable_height);
			textView2.setHeight(drawable_height);
			textView3.setHeight(drawable_height);
			textView4.setHeight(drawable_height);
			textView5.setHeight(drawable_height);
			textView6.setHeight(drawable_height);
			textView7.setHeight(drawable_height);
			textView8.setHeight(drawable_height);
			textView9.setHeight(drawable_height);
			textView10.setHeight(drawable_height);
			textView11.setHeight(drawable_height);
			textView12.setHeight(drawable_height);

			if (multipleType.equals("Multiple 4")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.GONE);
				relativeLayout6.setVisibility(View.GONE);
				relativeLayout7.setVisibility(View.GONE);
				relativeLayout8.setVisibility(View.GONE);
				relativeLayout9.setVisibility(View.GONE);
				relativeLayout10.setVisibility(View.GONE);
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 5")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.GONE);
				relativeLayout7.setVisibility(View.GONE);
				relativeLayout8.setVisibility(View.GONE);
				relativeLayout9.setVisibility(View.GONE);
				relativeLayout10.setVisibility(View.GONE);
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 7")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.VISIBLE);
				relativeLayout7.setVisibility(View.VISIBLE);
				relativeLayout8.setVisibility(View.GONE);
				relativeLayout9.setVisibility(View.GONE);
				relativeLayout10.setVisibility(View.GONE);
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 8")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.VISIBLE);
				relativeLayout7.setVisibility(View.VISIBLE);
				relativeLayout8.setVisibility(View.VISIBLE);
				relativeLayout9.setVisibility(View.GONE);
				relativeLayout10.setVisibility(View.GONE);
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 9")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.VISIBLE);
				relativeLayout7.setVisibility(View.VISIBLE);
				relativeLayout8.setVisibility(View.VISIBLE);
				relativeLayout9.setVisibility(View.VISIBLE);
				relativeLayout10.setVisibility(View.GONE);
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 10")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.VISIBLE);
				relativeLayout7.setVisibility(View.VISIBLE);
				relativeLayout8.setVisibility(View.VISIBLE);
				relativeLayout9.setVisibility(View.VISIBLE);
				relativeLayout10.setVisibility(View.VISIBLE);
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 11")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.VISIBLE);
				relativeLayout7.setVisibility(View.VISIBLE);
				relativeLayout8.setVisibility(View.VISIBLE);
				relativeLayout9.setVisibility(View.VISIBLE);
				relativeLayout10.setVisibility(View.VISIBLE);
				relativeLayout11.setVisibility(View.VISIBLE);
				relativeLayout12.setVisibility(View.GONE);
			} else if (multipleType.equals("Multiple 12")) {
				relativeLayout1.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.VISIBLE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout4.setVisibility(View.VISIBLE);
				relativeLayout5.setVisibility(View.VISIBLE);
				relativeLayout6.setVisibility(View.VISIBLE);
				relativeLayout7.setVisibility(View.VISIBLE);
				relativeLayout8.setVisibility(View.VISIBLE);
				relativeLayout9.setVisibility(View.VISIBLE);
				relativeLayout10.setVisibility(View.VISIBLE);
				relativeLayout11.setVisibility(View.VISIBLE);
				relativeLayout12.setVisibility(View.VISIBLE);
			}

			drawIdText.setText(hashMap.get("DrawId"));
			lotteryIdText.setText(hashMap.get("LotteryId"));

			drawDateText.setVisibility(View.GONE);
			// Tapping a row opens MultipleManualActivity in EditMultipleLottery mode with the draw
			// and ticket ids read back from the row's text views.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView drawId = view.findViewById(R.id.drawIdText);
					TextView lotteryId = view.findViewById(R.id.lotteryIdText);

					Intent intent = new Intent(view.getContext(), MultipleManualActivity.class);
					intent.putExtra("OperationMode", "EditMultipleLottery");
					intent.putExtra("DrawId", drawId.getText().toString());
					intent.putExtra("LotteryId", lotteryId.getText().toString());
					startActivity(intent);
				}
			});
			linearLayout.addView(rowView);
		}
	}

	/**
	 * Fills the six-ball area of the fragment with id fragment, the same area that
	 * resetDrawPlaceholders blanks and the index-1 tab switch relabels with the draw date. It
	 * reads the img and num keys from a parsed ball map; btnGenerate_onClick passes the six-number
	 * ticket it has just stored.
	 */
	public void displayDrawResult(HashMap<String, String> hashMap) {
		View drawView = ((DrawListFragment) getFragmentManager().findFragmentById(R.id.fragment)).getView();
		ImageView imageView1 = drawView.findViewById(R.id.ballImage);
		ImageView imageView2 = drawView.findViewById(R.id.ballImage2);
		ImageView imageView3 = drawView.findViewById(R.id.ballImage3);
		ImageView imageView4 = drawView.findViewById(R.id.ballImage4);
		ImageView imageView5 = drawView.findViewById(R.id.ballImage5);
		ImageView imageView6 = drawView.findViewById(R.id.ballImage6);
		TextView textView1 = drawView.findViewById(R.id.numberText);
		TextView textView2 = drawView.findViewById(R.id.numberText2);
		TextView textView3 = drawView.findViewById(R.id.numberText3);
		TextView textView4 = drawView.findViewById(R.id.numberText4);
		TextView textView5 = drawView.findViewById(R.id.numberText5);
		TextView textView6 = drawView.findViewById(R.id.numberText6);

		imageView1.setImageResource(getBallDrawableId(hashMap.get("img1")));
		imageView2.setImageResource(getBallDrawableId(hashMap.get("img2")));
		imageView3.setImageResource(getBallDrawableId(hashMap.get("img3")));
		imageView4.setImageResource(getBallDrawableId(hashMap.get("img4")));
		imageView5.setImageResource(getBallDrawableId(hashMap.get("img5")));
		imageView6.setImageResource(getBallDrawableId(hashMap.get("img6")));
		textView1.setText(hashMap.get("num1"));
		textView2.setText(hashMap.get("num2"));
		textView3.setText(hashMap.get("num3"));
		textView4.setText(hashMap.get("num4"));
		textView5.setText(hashMap.get("num5"));
		textView6.setText(hashMap.get("num6"));

		int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
		textView1.setWidth(drawable_width);
		textView2.setWidth(drawable_width);
		textView3.setWidth(drawable_width);
		textView4.setWidth(drawable_width);
		textView5.setWidth(drawable_width);
		textView6.setWidth(drawable_width);

		int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
		textView1.setHeight(drawable_height);
		textView2.setHeight(drawable_height);
		textView3.setHeight(drawable_height);
		textView4.setHeight(drawable_height);
		textView5.setHeight(drawable_height);
		textView6.setHeight(drawable_height);
	}

	/**
	 * Reads this app's own versionName from PackageManager and shows it in the about dialog. If
	 * the package lookup throws NameNotFoundException, no dialog appears and the exception is
	 * recorded to Firebase Crashlytics.
	 */
	public void showAboutDialog() {
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			final AppCompatDialog dialog = new AppCompatDialog(this);
			dialog.setTitle(getResources().getString(R.string.title_About));
			dialog.setContentView(R.layout.dialog_about);
			TextView textView = dialog.findViewById(R.id.versionText);
			textView.setText(getResources().getString(R.string.title_Version) + ": " + version);
			Button button = dialog.findViewById(R.id.dialogButtonOK);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			FirebaseCrashlytics.getInstance().recordException(nameNotFoundException);
		}
	}

	/**
	 * Shown by onCreate when the SendFeedbackNext preference is "1". Yes dismisses the dialog and
	 * hands the given activity to AppUtils.sendErrorReport; Cancel only closes the dialog.
	 */
	public void showFeedbackPrompt(final Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.msg_SendFeedback))
				.setPositiveButton(getResources().getString(R.string.title_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						/** Load email client app */
						AppUtils.sendErrorReport(act);
					}
				})
				.setNegativeButton(getResources().getString(R.string.title_Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getResources().getString(R.string.title_Feedback));
		alertDialog.show();
	}

	/**
	 * Sync starts only when AppUtils reports a network connection. The task gets uiHandler so its
	 * results come back as the message codes handled there. Without a connection, a toast is shown
	 * and nothing else happens.
	 */
	public void startSync() {
		if (AppUtils.isNetworkAvailable(this)) { // if got Internet connection then load from online
			new DrawSyncTask(this, uiHandler).execute();
		} else {
			Toast.makeText(this, getResources().getString(R.string.msg_NoInternetConnection), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns a ball name into a drawable resource id at runtime through getIdentifier in this app's
	 * package. An empty name selects the gray ball used for every placeholder. getIdentifier
	 * returns 0 when no drawable has that exact name.
	 */
	public int getBallDrawableId(String ballName) {
		if (ballName.length() == 0) {
			return getResources().getIdentifier("grayball", "drawable", getPackageName());
		} else {
			return getResources().getIdentifier(ballName, "drawable", getPackageName());
		}
	}

	public void btnCreatePDF_onClick(View view) {
		if (true) {
			throw new RuntimeException("This is a crash");
		}
	}

	/**
	 * Recursively removes the app's folder on external storage. The path is the external storage
	 * root with the folder_AppStorage string appended directly, so that string has to supply its
	 * own leading separator for the path to fall inside the root.
	 */
	public void btnDeleteSdFolder_onClick(View view) {
		AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.folder_AppStorage)));
	}

	/**
	 * Exports draws between the two draw dates chosen in the Error Log tab, whose spinners are
	 * filled when that tab opens. Each date is mapped to its draw id and the range is read from
	 * the database. draw.json is written only when at least one draw was found, but the "Export
	 * Done!" toast appears either way.
	 */
	public void btnExportDraw_onClick(View view) {
		Spinner spinnerFrom = findViewById(R.id.spinnerFrom);
		Spinner spinnerTo = findViewById(R.id.spinnerTo);
		String dateFrom = spinnerFrom.getSelectedItem().toString();
		String dateTo = spinnerTo.getSelectedItem().toString();
		String idFrom = database.getDrawIdByDate(dateFrom);
		String idTo = database.getDrawIdByDate(dateTo);
		ArrayList<HashMap<String, String>> drawList = database.getDrawsInRange(Integer.parseInt(idFrom), Integer.parseInt(idTo));
		if (drawList.size() > 0) {
			AppUtils.writeFile(this, AppUtils.toJsonString(drawList, "DrawList"), "draw.json");
		}
		Toast.makeText(this, "Export Done!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Works like the draw export, except that it collects the tickets stored for draws in the
	 * chosen id range and writes them under the key LotteryList to lottery.json, again only when
	 * the list is not empty.
	 */
	public void btnExportLottery_onClick(View view) {
		Spinner spinnerFrom = findViewById(R.id.spinnerFrom);
		Spinner spinnerTo = findViewById(R.id.spinnerTo);
		String dateFrom = spinnerFrom.getSelectedItem().toString();
		String dateTo = spinnerTo.getSelectedItem().toString();
		String idFrom = database.getDrawIdByDate(dateFrom);
		String idTo = database.getDrawIdByDate(dateTo);
		ArrayList<HashMap<String, String>> lotteryList = database.getLotteriesInDrawRange(Integer.parseInt(idFrom), Integer.parseInt(idTo));
		if (lotteryList.size() > 0) {
			AppUtils.writeFile(this, AppUtils.toJsonString(lotteryList, "LotteryList"), "lottery.json");
		}
		Toast.makeText(this, "Export Done!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Generates and stores one quick-pick ticket for the current draw, on the path chosen by
	 * lotteryMode. The candidate number is redrawn until lotteryExists reports that it is not yet
	 * stored for this draw; the loop has no retry cap. The new row id goes into
	 * GlobalValue.lotteryId, which is how btnPlay_onClick knows which ticket to mark. No Status is
	 * written, so the ticket counts as unplayed until Play is pressed.
	 */
	public void btnGenerate_onClick(View view) {
		boolean hasExist = true;
		ContentValues contentValues = new ContentValues();
		String lotteryNumber = "";
		final Button btnGenerate = findViewById(R.id.btnGenerate);
		btnGenerate.setEnabled(false);
		if (lotteryMode == 1) {
			while (hasExist) {
				lotteryNumber = NumberGenerator.generateSixNumbers();
				hasExist = database.lotteryExists(lotteryNumber, ((GlobalValue) getApplication()).drawId);
			}
			contentValues.put("DrawId", ((GlobalValue) getApplication()).drawId);
			contentValues.put("LotteryNumber", lotteryNumber);
			contentValues.put("Lottery_Type", "QuickPick");
			contentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
			((GlobalValue) getApplication()).lotteryId = database.insertLottery(contentValues);
			// The row id returned by the insert is already held in GlobalValue.lotteryId. Here the
			// new numbers are shown in the six-ball area, the list is rebuilt from the database,
			// and fragment4's Play button is enabled for this ticket.
			displayDrawResult(BallUtils.parseBallMap(lotteryNumber));
			refreshLotteryList();

			View fragmentView = getFragmentManager().findFragmentById(R.id.fragment4).getView();
			Button btn = fragmentView.findViewById(R.id.btnPlay);
			btn.setEnabled(true);
		} else if (lotteryMode == 2) {
			// The selected "Multiple N" label drives the generated numbers, the stored
			// Multiple_Type and the preview layout, so the three stay consistent with one another.
			Spinner spinner = findViewById(R.id.spinner1);
			String multipleMode = spinner.getSelectedItem().toString();
			while (hasExist) {
				lotteryNumber = NumberGenerator.generateNumbers(multipleMode);
				hasExist = database.lotteryExists(lotteryNumber, ((GlobalValue) getApplication()).drawId);
			}
			contentValues.put("DrawId", ((GlobalValue) getApplication()).drawId);
			contentValues.put("LotteryNumber", lotteryNumber);
			contentValues.put("Lottery_Type", "QuickPick");
			contentValues.put("Multiple_Type", multipleMode);
			contentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
			((GlobalValue) getApplication()).lotteryId = database.insertLotteryMultiple(contentValues);
			displayGeneratedLottery(BallUtils.parseBallMap4(lotteryNumber), multipleMode);
			refreshMultipleList();

			View fragmentView = getFragmentManager().findFragmentById(R.id.fragment5).getView();
			Button btn = fragmentView.findViewById(R.id.btnPlay);
			btn.setEnabled(true);
		}
		btnGenerate.setEnabled(true);
	}

	/**
	 * Imports each line of lotteryList.txt as a played Manual ticket, with Comment "Import" and
	 * Repeat "1", into every draw from the one matching the chosen date up to the current drawId
	 * inclusive. Matches are recalculated after each draw. For example, a start draw of 10, a
	 * current draw of 12 and four lines give twelve inserts and three recalculations. There is no
	 * lotteryExists check, so running it twice stores every line twice.
	 */
	public void btnImportLottery_onClick(View view) {
		Spinner spinner = findViewById(R.id.spinnerFrom);
		String dateFrom = spinner.getSelectedItem().toString();
		Long drawId = Long.parseLong(database.getDrawIdByDate(dateFrom));
		ArrayList<String> lotteryList = AppUtils.readFileLines(getApplicationContext(), "lotteryList.txt");
		// The loop bound is read again on every pass. If the chosen draw is already newer than the
		// current draw id, nothing is inserted but the toast still appears.
		while (drawId <= ((GlobalValue) getApplicationContext()).drawId) {
			for (String lotteryNumber : lotteryList) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("DrawId", drawId);
				contentValues.put("LotteryNumber", lotteryNumber);
				contentValues.put("Lottery_Type", "Manual");
				contentValues.put("Status", "1");
				contentValues.put("DateCreated", DrawDateUtils.formatCurrentDate("DateCreated"));
				contentValues.put("Comment", "Import");
				contentValues.put("Repeat", "1");
				database.insertLottery(contentValues);
			}
			new TicketMatcher().recalculateTicketMatches(String.valueOf(drawId));
			drawId++;
		}
		Toast.makeText(this, "Import Done!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the manual entry screen that matches the current tab: NumberPickerActivity for
	 * six-number tickets, MultipleManualActivity for multiples. With lotteryMode 0 it does
	 * nothing.
	 */
	public void btnManual_onClick(View view) {
		if (lotteryMode == 1) {
			Intent intent = new Intent(this, NumberPickerActivity.class);
			intent.putExtra("OperationMode", "NewLottery");
			startActivity(intent);
		} else if (lotteryMode == 2) {
			Intent intent = new Intent(this, MultipleManualActivity.class);
			intent.putExtra("OperationMode", "NewMultipleLottery");
			startActivity(intent);
		}
	}

	/**
	 * Marks as played, with Status "1", the ticket whose id btnGenerate_onClick last stored in
	 * GlobalValue.lotteryId, in the table that matches lotteryMode. The Play button is then
	 * disabled so the same ticket is not marked again. The list header's played count is not
	 * recomputed here; it changes on the next refresh of the list.
	 */
	public void btnPlay_onClick(View view) {
		ContentValues contentValues = new ContentValues();
		if (lotteryMode == 1) {
			contentValues.put("Status", "1");
			database.updateLottery(contentValues, ((GlobalValue) getApplication()).lotteryId);

			View fragmentView = getFragmentManager().findFragmentById(R.id.fragment4).getView();
			fragmentView.findViewById(R.id.dividerView).setVisibility(View.GONE);

			Button btn = fragmentView.findViewById(R.id.btnPlay);
			btn.setEnabled(false);
		} else if (lotteryMode == 2) {
			contentValues.put("Status", "1");
			database.updateLotteryMultiple(contentValues, ((GlobalValue) getApplication()).lotteryId);

			View fragmentView = getFragmentManager().findFragmentById(R.id.fragment5).getView();
			fragmentView.findViewById(R.id.dividerView).setVisibility(View.GONE);

			Button btn = fragmentView.findViewById(R.id.btnPlay);
			btn.setEnabled(false);
		}
	}

	/**
	 * Resets the app to defaults. It deletes the downloaded draw file and the database file,
	 * clears the stored preferences, and only then ends the process, so all deletions finish
	 * before the app closes.
	 */
	public void btnResetDefault_onClick(View view) {
		DrawLoader drawLoader = new DrawLoader(this);
		drawLoader.deleteDrawFile();
		// Delete database
		File databaseFile = getDatabasePath(getResources().getString(R.string.db_Main));
		databaseFile.delete();
		preferences.clearPreference(1, "");
		preferences.clearAllPreferences();
		// Close the app
		AppUtils.killApp();
	}

	public void btnSendEmail_onClick(View view) {
		AppUtils.sendErrorReport(this);
	}

	/**
	 * Scrolls the current tab back to its top. Tab 0 selects the first draw row, and tabs 1 and 2
	 * scroll their ScrollViews up. On the Error Log tab the button does nothing.
	 */
	public void fab_onClick(View view) {
		int tabIndex = tabHost.getCurrentTab();
		if (tabIndex == 0) {
			drawListView.setSelection(0);
		} else if (tabIndex == 1) {
			ScrollView scrollView = findViewById(R.id.scrollView2);
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		} else if (tabIndex == 2) {
			ScrollView scrollView = findViewById(R.id.scrollView3);
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Only an emptied query reloads the recent draws; typing does not filter until submit.
	 * Returning false lets SearchView keep its default handling.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (newText.length() == 0)
			loadDrawList(false, null);
		return false;
	}

	/**
	 * Sets up the screen in a fixed order. The permission gate comes first. Crash handling comes
	 * next, and the theme is applied before the layout is inflated. Then come the placeholders,
	 * the four tabs, the database with the background draw load, and finally the listeners that
	 * depend on those views.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// On SDK levels up to S, WRITE_EXTERNAL_STORAGE is checked and, when missing, the
		// rationale dialog asks for it. Newer levels are treated as granted without asking.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showPermissionRationale();
			}
			else
				permissionGranted = true;
		} else
			permissionGranted = true;
		// Without the permission, onCreate stops before setContentView. The screen stays empty
		// behind the rationale dialog until onRequestPermissionsResult relaunches the activity.
		if (!permissionGranted) return;

		preferences = new PreferenceStore(this);
		Intent intent = getIntent();
		// getIntent normally returns the launching intent; the check leaves isLauncher at its
		// default of true if no intent is present.
		if (intent != null)
			isLauncher = intent.getBooleanExtra("isLauncher", true);

		// When the debug_feature integer is 0, a CrashHandler becomes the default handler for
		// uncaught exceptions on all threads. The feedback prompt also shows once if the
		// SendFeedbackNext preference is "1".
		if (getResources().getInteger(R.integer.debug_feature) == 0) {
			// Install the crash handler as default handler for all threads
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
			// Send UncaughtException error report via email
			if (preferences.getPreference(getResources().getString(R.string.preference_SendFeedbackNext)).equals("1")) {
				showFeedbackPrompt(this);
				// The flag is reset to "0" right after the prompt is shown, so the prompt appears
				// only on the first launch after the flag was set.
				preferences.savePreference(getResources().getString(R.string.preference_SendFeedbackNext), "0");
			}
		}

		// The theme is applied before setContentView, because views take their theme attributes at
		// inflation time.
		ThemeHelper.applyTheme(this, false);
		setContentView(R.layout.activity_main);
		// This must come after setContentView, since the fragment whose balls it blanks exists
		// only once the layout is inflated.
		resetDrawPlaceholders();

		tabHost = findViewById(R.id.tabHost);
		// setup() has to run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();

		TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1");
		tab1.setContent(R.id.scrollView1);
		tab1.setIndicator(getResources().getString(R.string.title_Manual));
		tabHost.addTab(tab1);

		TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2");
		tab2.setContent(R.id.scrollView2);
		tab2.setIndicator(getResources().getString(R.string.title_Matches));
		tabHost.addTab(tab2);

		TabHost.TabSpec tab3 = tabHost.newTabSpec("tab3");
		tab3.setContent(R.id.scrollView3);
		tab3.setIndicator(getResources().getString(R.string.title_Tools));
		tabHost.addTab(tab3);

		TabHost.TabSpec tab4 = tabHost.newTabSpec("tab4");
		tab4.setContent(R.id.scrollView4);
		tab4.setIndicator("Error Log");
		tabHost.addTab(tab4);

		// The Error Log tab starts hidden. A long press on the first tab toggles it, as set up
		// below.
		tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildAt(0).setLongClickable(true);

		// The database is created here, only after the permission gate. DrawLoader then starts
		// loading the draws used by the first tab.
		database = new LotteryDatabase(this);
		DrawLoader drawLoader = new DrawLoader(this);
		drawLoader.execute();
		tabHost.getTabWidget().getChildAt(0).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// While AppUtils.getReady reports false, the long press does not toggle the Error
				// Log tab. Returning false in every case leaves the long click unconsumed.
				if (AppUtils.getReady(getApplicationContext()) == false)
					return false;

				if (tabHost.getTabWidget().getChildAt(3).getVisibility() == View.VISIBLE)
					tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
				else
					tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);

				return false;
			}
		});
		// Each switch sets lotteryMode for the ticket tabs and refreshes that tab's list and
		// draw-date header. The search menu item is shown only on the first tab. Opening the Error
		// Log tab loads the crash log text and fills both date spinners.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int index = tabHost.getCurrentTab();
				if (index == 0) {
					// searchMenuItem is assigned in onCreateOptionsMenu, so this listener relies
					// on the menu having been created before the user switches tabs.
					searchMenuItem.setVisible(true);
				} else {
					searchMenuItem.setVisible(false);
				}

				if (index == 1) {
					lotteryMode = 1;
					View view = getFragmentManager().findFragmentById(R.id.fragment).getView();
					view.findViewById(R.id.dividerView).setVisibility(View.GONE);
					TextView textView = view.findViewById(R.id.drawDateText);
					textView.setText(getResources().getString(R.string.title_DrawDate) + " "
							+ DrawDateUtils.reformatDate("dd MMMM yyyy", ((GlobalValue) getApplication()).drawDate, "DrawDate"));
					refreshLotteryList();
					Button btn = findViewById(R.id.btnPlay);
					// Play starts disabled on entering the tab, because no ticket has been
					// generated in this visit yet for it to mark.
					btn.setEnabled(false);
				} else if (index == 2) {
					lotteryMode = 2;
					View view = getFragmentManager().findFragmentById(R.id.fragment3).getView();
					view.findViewById(R.id.dividerView).setVisibility(View.GONE);
					TextView textView = view.findViewById(R.id.drawDateText);
					textView.setText(getResources().getString(R.string.title_DrawDate) + " "
							+ DrawDateUtils.reformatDate("dd MMMM yyyy", ((GlobalValue) getApplication()).drawDate, "DrawDate"));
					refreshMultipleList();
				} else if (index == 3) {
					TextView logText = findViewById(R.id.logText);
					logText.setText(AppUtils.readFile(getApplicationContext(), getResources().getString(R.string.extlog_CrashLog)));
					logText.setMovementMethod(new ScrollingMovementMethod());
					Spinner spinnerFrom = findViewById(R.id.spinnerFrom);
					Spinner spinnerTo = findViewById(R.id.spinnerTo);
					int spinnerStyle = R.layout.my_simple_spinner_item;
					int dropDownStyle = android.R.layout.simple_spinner_dropdown_item;
					// The number of recent draw dates offered comes from the preferences. Both
					// spinners share one adapter, so they always list the same dates.
					ArrayList<String> drawDates = database.getRecentDrawDates(preferences.getDrawDateDdlCount());
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getApplicationContext(), spinnerStyle, drawDates);
					spinnerArrayAdapter.setDropDownViewResource(dropDownStyle);
					spinnerFrom.setAdapter(spinnerArrayAdapter);
					spinnerTo.setAdapter(spinnerArrayAdapter);
				}
			}
		});
		// Changing the multiple size disables fragment5's Play button, because the preview no
		// longer shows the last generated ticket. It then redraws the empty preview for the new
		// size. The listener also receives the initial selection once the spinner is laid out,
		// which sets up the first preview.
		Spinner spinner = getFragmentManager().findFragmentById(R.id.fragment3).getView().findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				Button btnPlay = getFragmentManager().findFragmentById(R.id.fragment5).getView().findViewById(R.id.btnPlay);
				if (btnPlay.isEnabled())
					btnPlay.setEnabled(false);

				String selectedItem = parent.getItemAtPosition(pos).toString();
				showMultipleBalls(selectedItem);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		FloatingActionButton fab = findViewById(R.id.fab);
		// The floating button is drawn half transparent so the list under it stays readable.
		fab.setAlpha(0.5f);
	}

	/**
	 * Shown again after a ticket screen, the list of the last ticket tab shows the tickets as
	 * stored.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (lotteryMode == 1) refreshLotteryList();
		else if (lotteryMode == 2) refreshMultipleList();
	}

	/**
	 * Wires the search action view to this activity and sets its hint. Without the permission,
	 * menu group 0 and the search item are hidden, because onCreate stopped before the data the
	 * menu acts on was set up.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		searchMenuItem = menu.findItem(R.id.menu_SearchDraw);
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint(getResources().getString(R.string.hint_SearchDraw));
		if (!permissionGranted) {
			menu.setGroupVisible(0, false);
			searchMenuItem.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only asks; the dialog's answer decides whether the app ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitConfirmation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the superclass result for every item, after running the action for the items that
	 * have one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_Sync) {
			startSync();
		} else if (id == R.id.menu_Share) {
			AppUtils.startActivityWithExtras(this, ShareActivity.class, new HashMap<String, String>());
		} else if (id == R.id.menu_Settings) {
			AppUtils.startActivityWithExtras(this, SettingActivity.class, new HashMap<String, String>());
		} else if (id == R.id.menu_Search) {
		} else if (id == R.id.menu_About) {
			showAboutDialog();
		} else if (id == R.id.menu_Exit) {
			showExitConfirmation();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code 0 is the code used by showPermissionRationale. On a grant, the activity
	 * finishes and starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP, so a fresh
	 * onCreate runs past the permission gate. On a denial, a toast is shown only if the permission
	 * was not already granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 0: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionGranted = true;
					Intent intent = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(getBaseContext().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
				} else if (!permissionGranted) {
					Toast.makeText(this, getResources().getString(R.string.msg_PermissionReadSdCardDenied), Toast.LENGTH_LONG).show();
				}

				return;
			}
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		loadDrawList(true, query);
		return false;
	}

	/**
	 * OK requests WRITE_EXTERNAL_STORAGE with request code 0 on SDK levels up to S and closes the
	 * dialog. Close ends the process, so the app cannot continue without the permission.
	 */
	public void showPermissionRationale() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.msg_PermissionReadSdCardMessage)
				+ System.lineSeparator() + System.lineSeparator()
				+ getResources().getString(R.string.msg_PermissionStorageExplanation))
				.setPositiveButton(getResources().getString(R.string.title_Ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(getResources().getString(R.string.title_Close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						AppUtils.killApp();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getResources().getString(R.string.title_PermissionRequired));
		alertDialog.show();
	}

	/**
	 * Returning false keeps SearchView's default close handling, which clears and collapses the
	 * box.
	 */
	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Yes dismisses the dialog and ends the process through AppUtils.killApp; Cancel only closes
	 * the dialog. Both the Back key and the Exit menu item come here.
	 */
	public void showExitConfirmation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.msg_ExitConfirmation))
				.setPositiveButton(getResources().getString(R.string.title_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						AppUtils.killApp();
					}
				})
				.setNegativeButton(getResources().getString(R.string.title_Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getResources().getString(R.string.title_PermissionRequired));
		alertDialog.show();
	}

	/**
	 * Blanks the six-ball area of the fragment with id fragment to gray "?" balls, sized like the
	 * ball drawable. onCreate calls it so the area shows placeholders until displayDrawResult
	 * fills it with a generated ticket.
	 */
	public void resetDrawPlaceholders() {
		View view = getFragmentManager().findFragmentById(R.id.fragment).getView();
		ImageView imageView1 = view.findViewById(R.id.ballImage);
		ImageView imageView2 = view.findViewById(R.id.ballImage2);
		ImageView imageView3 = view.findViewById(R.id.ballImage3);
		ImageView imageView4 = view.findViewById(R.id.ballImage4);
		ImageView imageView5 = view.findViewById(R.id.ballImage5);
		ImageView imageView6 = view.findViewById(R.id.ballImage6);

		TextView textView1 = view.findViewById(R.id.numberText);
		TextView textView2 = view.findViewById(R.id.numberText2);
		TextView textView3 = view.findViewById(R.id.numberText3);
		TextView textView4 = view.findViewById(R.id.numberText4);
		TextView textView5 = view.findViewById(R.id.numberText5);
		TextView textView6 = view.findViewById(R.id.numberText6);

		imageView1.setImageResource(getBallDrawableId(""));
		imageView2.setImageResource(getBallDrawableId(""));
		imageView3.setImageResource(getBallDrawableId(""));
		imageView4.setImageResource(getBallDrawableId(""));
		imageView5.setImageResource(getBallDrawableId(""));
		imageView6.setImageResource(getBallDrawableId(""));

		textView1.setText("?");
		textView2.setText("?");
		textView3.setText("?");
		textView4.setText("?");
		textView5.setText("?");
		textView6.setText("?");

		int drawable_width = imageView1.getDrawable().getIntrinsicWidth();
		textView1.setWidth(drawable_width);
		textView2.setWidth(drawable_width);
		textView3.setWidth(drawable_width);
		textView4.setWidth(drawable_width);
		textView5.setWidth(drawable_width);
		textView6.setWidth(drawable_width);

		int drawable_height = imageView1.getDrawable().getIntrinsicHeight();
		textView1.setHeight(drawable_height);
		textView2.setHeight(drawable_height);
		textView3.setHeight(drawable_height);
		textView4.setHeight(drawable_height);
		textView5.setHeight(drawable_height);
		textView6.setHeight(drawable_height);
	}
}
