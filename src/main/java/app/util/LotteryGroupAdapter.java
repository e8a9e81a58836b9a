/*
 * Feeds an expandable list in which each group is a draw and each child is one line of text about
 * a lottery ticket. getGroupView builds each group header. It calls inflateMultipleView or
 * inflateSingleView, depending on whether the first child text contains the multiple-game string,
 * and fills ball images, numbers and a coloured status badge from the draw row at the same
 * position. Child rows show their text, and the last child of a group also shows the ticket id and
 * one add or repeat button, whose clicks write to the shared ticket store. The groups list, the
 * children map and drawRows must stay aligned by position and key.
 */
package app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.lottery.data.LotteryDatabase;

import com.ixteria.lotteryquickpick.R;
import com.ixteria.lotteryquickpick.app.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LotteryGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Filled once in the constructor; getChildView and getGroupView look up an inflater again on
     * each call, and getGroupView's local of the same name hides this field.
     */
    LayoutInflater inflater = null;
    /**
     * Group keys in display order; a key indexes lotteryChildren, and its position also indexes
     * drawRows.
     */
    private List groups;
    /**
     * Maps a key to a List of child strings. getGroupView and the status code look this map up
     * with a draw row's "LotteryId" value rather than a group key, so those values must match the
     * keys for the lookups to find a list.
     */
    private HashMap lotteryChildren;
    private Context context;
    /**
     * One HashMap per group at the same position, read by string keys such as "LotteryId",
     * "LotteryNumber", "DrawId", "img1" to "img12" and "num1" to "num12".
     */
    private ArrayList drawRows;
    /**
     * Unboxed by the status code's !drawFinished test, so a null here throws NullPointerException
     * when a header with no result win is bound.
     */
    private Boolean drawFinished;
    /**
     * Compared with previousDrawId to pick the child action mode, and parsed with Long.valueOf for
     * every store query, so it must be decimal digits or the bind throws NumberFormatException.
     */
    private String currentDrawId;
    private String previousDrawId;
    /**
     * Read from MainActivity's static field once, at construction; a later change to that field is
     * not seen by this adapter.
     */
    LotteryDatabase ticketStore;
    /**
     * When true, the add or repeat button is set to GONE instead of VISIBLE, while its label and
     * state are still updated.
     */
    boolean hideActions;

    /**
     * Keeps the given references without copying, so later changes to the lists or map are read on
     * the next bind.
     */
    public LotteryGroupAdapter(Context context, List groups, HashMap lotteryChildren,
                               ArrayList drawRows, Boolean drawFinished,
                               String currentDrawId, String previousDrawId, boolean hideActions) {
        inflater = (LayoutInflater)context.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.groups = groups;
        this.lotteryChildren = lotteryChildren;
        this.drawRows = drawRows;
        this.drawFinished = drawFinished;
        this.currentDrawId = currentDrawId;
        this.previousDrawId = previousDrawId;
        this.hideActions = hideActions;
        ticketStore = MainActivity.database;
    }

    /**
     * Looks up the group key, then that key's child list; a key with no list gives null and the
     * cast call throws NullPointerException. getChildView casts the result to String.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return ((List) lotteryChildren.get(groups.get(groupPosition))).get(
                childPosition);
    }

    /**
     * Position-based, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * Binds one child line. A non-last child hides both buttons. The last child reads the draw row
     * at the group's position and shows either repeat or add, then sets the label and enabled
     * state from a store query on the row's numbers and the current draw id.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {

        final String lottery = (String) getChild(groupPosition, childPosition);
        View v = view;
        if (v == null) {
            LayoutInflater layoutInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.lottery_item, null);
        }

        TextView item = v.findViewById(R.id.lottery_game_numbers);
        item.setText(lottery);

        Button add = v.findViewById(R.id.add_btn);
        Button repeat = v.findViewById(R.id.repeat_btn);

        //show buttons for last child
        if (isLastChild) {

            // Only the last child carries ticket details; the draw row supplies the
            // "LotteryNumber" text used for the store queries.
            HashMap drawRow = (HashMap) drawRows.get(groupPosition);
            final String numbers = (String) drawRow.get("LotteryNumber");

            TextView itemId = v.findViewById(R.id.lottery_id);
            TextView numbersText = v.findViewById(R.id.lottery_number);

            // The id text shown here is what both click handlers read back: they strip a prefix
            // and parse the rest as an integer.
            itemId.setText((CharSequence)drawRow.get("LotteryId"));
            numbersText.setText((CharSequence)drawRow.get("LotteryNumber"));

            boolean ticketFound;

            // Equal ids put the row in repeat mode, different ids in add mode; e.g. current "42"
            // with previous "42" shows repeat, current "43" with previous "42" shows add. A null
            // currentDrawId throws here.
            if(currentDrawId.equals(previousDrawId)) {
                repeat.setVisibility(hideActions ? View.GONE : View.VISIBLE);

                // Multiple and single tickets are told apart by the multiple-game string inside
                // the id text, and each kind has its own store query.
                if (itemId.getText().toString().contains(context.getResources().getString(R.string.multiple_game))) {
                    ticketFound = ticketStore.hasRepeatMultiple(numbers, Long.valueOf(currentDrawId));
                } else {
                    ticketFound = ticketStore.hasRepeatLottery(numbers, Long.valueOf(currentDrawId));
                }

                // The listener is replaced on every bind, so a recycled button acts on the row it
                // now belongs to.
                repeat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's tag is the row view, set just after this listener, which
                        // lets the handler reach the row's lottery_id; the parameter v here is the
                        // clicked button, not the row.
                        View parent = (View) v.getTag();
                        TextView itemView = parent.findViewById(R.id.lottery_id);
                        // View.findViewById returns the view itself when its own id matches, so
                        // this gives back the clicked button.
                        Button btn = v.findViewById(R.id.repeat_btn);
                        // The label carries the toggle state: a button reading repeat_text stores
                        // "0" and is relabelled repeat_already; any other label stores "1" and is
                        // relabelled repeat_text. No other state is kept between clicks.
                        String repeat = btn.getText().equals(context.getResources().getString(R.string.repeat_text)) ? "0" : "1";

                        ContentValues cv = new ContentValues();
                        cv.put("Repeat", repeat);

                        if (itemView.getText().toString().contains(context.getResources().getString(R.string.multiple_game))) {
                            // String.replace drops every occurrence of the multiple-game string,
                            // leaving the numeric id; e.g. that string followed by "12" becomes
                            // "12" and parses to 12. Any non-digit remainder makes parseInt throw
                            // NumberFormatException.
                            String multipleId = itemView.getText().toString().replace(context.getResources().getString(R.string.multiple_game), "");
                            ticketStore.updateLotteryMultiple(cv, Integer.parseInt(multipleId));
                        } else {
                            // Same extraction for a single ticket, stripping the ticket_tab string
                            // instead.
                            String ticketId = itemView.getText().toString().replace(context.getResources().getString(R.string.ticket_tab), "");
                            ticketStore.updateLottery(cv, Integer.parseInt(ticketId));
                        }
                        if(repeat.equals("0")) {
                            btn.setText(context.getResources().getString(R.string.repeat_already));
                        } else {
                            btn.setText(context.getResources().getString(R.string.repeat_text));
                        }
                    }
                });
                repeat.setTag(v);
                // The starting label follows the store query: ticketFound false gives
                // repeat_already and true gives repeat_text, and the click handler reads that
                // label on the next press.
                if (!ticketFound) {
                    repeat.setText(context.getResources().getString(R.string.repeat_already));
                } else {
                    repeat.setText(context.getResources().getString(R.string.repeat_text));
                }
            } else  {
                // In add mode the store is asked whether a ticket with these numbers already
                // exists for the current draw.
                add.setVisibility(hideActions ? View.GONE : View.VISIBLE);
                if (itemId.getText().toString().contains(context.getResources().getString(R.string.multiple_game))) {
                    ticketFound = ticketStore.multipleExists(numbers, Long.valueOf(currentDrawId));
                } else {
                    ticketFound = ticketStore.lotteryExists(numbers, Long.valueOf(currentDrawId));
                }
                if (!ticketFound) {
                    // A recycled row may come from a ticket that was added, so the button is
                    // enabled and relabelled again.
                    add.setEnabled(true);
                    add.setText(context.getResources().getString(R.string.title_Add));
                    // Adds a quick pick copy of the ticket whose id is parsed from the row, then
                    // disables the button and shows added_text so this row cannot add it twice.
                    add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View parent = (View) v.getTag();
                            TextView itemView = parent.findViewById(R.id.lottery_id);

                            if (itemView.getText().toString().contains(context.getResources().getString(R.string.multiple_game))) {
                                String multipleId = itemView.getText().toString().replace(context.getResources().getString(R.string.multiple_game), "");
                                ticketStore.addQuickPickMultiple(Integer.parseInt(multipleId));
                            } else {
                                String ticketId = itemView.getText().toString().replace(context.getResources().getString(R.string.ticket_tab), "");
                                ticketStore.addQuickPickLottery(Integer.parseInt(ticketId));
                            }
                            // findViewById on the button returns the button itself, as its id
                            // matches.
                            Button button = v.findViewById(R.id.add_btn);
                            button.setEnabled(false);
                            button.setText(context.getResources().getString(R.string.added_text));
                        }
                    });
                    // Set on every bind so a recycled button points at its current row.
                    add.setTag(v);
                } else {
                    // Already present for this draw: the button stays visible but disabled with
                    // added_text, and a disabled button receives no clicks.
                    add.setEnabled(false);
                    add.setText(context.getResources().getString(R.string.added_text));
                }
            }
        } else {
            // Rows are recycled, and a row last used for a last child may still show a button, so
            // both are hidden here.
            add.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Throws NullPointerException when a group key has no list in the map.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return ((List) lotteryChildren.get(groups.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Chooses the header layout from the first child text of this draw's list, found through the
     * draw row's "LotteryId" value. When that text is null the given view is returned unchanged.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        LayoutInflater inflater =(LayoutInflater) context.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        HashMap drawRow = (HashMap) drawRows.get(groupPosition);
        Object lotteryId = drawRow.get("LotteryId");
        // get(0) needs at least one child; an empty list throws IndexOutOfBoundsException.
        String item = (String) ((List) lotteryChildren.get(lotteryId)).get(0);

        if(item != null) {
            if(item.contains(context.getResources().getString(R.string.multiple_game))) {
                view = inflateMultipleView(view, inflater, groupPosition);
            } else {
                view = inflateSingleView(view, inflater, groupPosition);
            }
        }
        return view;
    }

    /**
     * Builds or reuses a draw_row with the multiple-ticket details inside its wrapper, then binds
     * up to twelve balls, their numbers, the slot containers, ids and the status badge. The number
     * of live slots comes from the first child text.
     */
    public View inflateMultipleView(View view, LayoutInflater inflater, int groupPosition) {
        View ticketDetailLayout;
        //inflate the row or reuse the recycled one
        if (view == null) {
            view = inflater.inflate(R.layout.draw_row, null);
            LinearLayout attachView = view.findViewById(R.id.wrapper_linear_layout);
            ticketDetailLayout = inflater.inflate(R.layout.lottery_ticket_details_multiple, null);
            FrameLayout detailLayout = ticketDetailLayout.findViewById(R.id.details_view);
            detailLayout.setPadding(AppUtils.dpToPx(20, view.getContext()), 0,0,0);
            attachView.addView(ticketDetailLayout);
        } else {
            // A recycled row may hold either kind of details. When the multiple frame is found,
            // its first child becomes the root for the lookups below; otherwise a new multiple
            // details layout is appended.
            FrameLayout detailFrame = view.findViewById(R.id.details_view);
            LinearLayout attachView = view.findViewById(R.id.wrapper_linear_layout);
            if (detailFrame != null) {
                ticketDetailLayout = detailFrame.getChildAt(0);
            } else {
                ticketDetailLayout = inflater.inflate(R.layout.lottery_ticket_details_multiple, null);
                FrameLayout detailLayout = ticketDetailLayout.findViewById(R.id.details_view);
                detailLayout.setPadding(AppUtils.dpToPx(20, view.getContext()), 0,0,0);
                attachView.addView(ticketDetailLayout);
            }

            // The single-ticket frame, when present in the recycled row, is looked up and passed
            // to removeView on the wrapper.
            FrameLayout otherDetailFrame = view.findViewById(R.id.single_details_view);
            if(otherDetailFrame != null) {
                attachView.removeView(otherDetailFrame);
            }
        }

        ImageView image1 = ticketDetailLayout.findViewById(R.id.results_image1);
        ImageView image2 = ticketDetailLayout.findViewById(R.id.results_image2);
        ImageView image3 = ticketDetailLayout.findViewById(R.id.results_image3);
        ImageView image4 = ticketDetailLayout.findViewById(R.id.results_image4);
        ImageView image5 = ticketDetailLayout.findViewById(R.id.results_image5);
        ImageView image6 = ticketDetailLayout.findViewById(R.id.results_image6);
        ImageView image7 = ticketDetailLayout.findViewById(R.id.results_image7);
        ImageView image8 = ticketDetailLayout.findViewById(R.id.results_image8);
        ImageView image9 = ticketDetailLayout.findViewById(R.id.results_image9);
        ImageView image10 = ticketDetailLayout.findViewById(R.id.results_image10);
        ImageView image11 = ticketDetailLayout.findViewById(R.id.results_image11);
        ImageView image12 = ticketDetailLayout.findViewById(R.id.results_image12);

        TextView number1 = ticketDetailLayout.findViewById(R.id.results_number1);
        TextView number2 = ticketDetailLayout.findViewById(R.id.results_number2);
        TextView number3 = ticketDetailLayout.findViewById(R.id.results_number3);
        TextView number4 = ticketDetailLayout.findViewById(R.id.results_number4);
        TextView number5 = ticketDetailLayout.findViewById(R.id.results_number5);
        TextView number6 = ticketDetailLayout.findViewById(R.id.results_number6);
        TextView number7 = ticketDetailLayout.findViewById(R.id.results_number7);
        TextView number8 = ticketDetailLayout.findViewById(R.id.results_number8);
        TextView number9 = ticketDetailLayout.findViewById(R.id.results_number9);
        TextView number10 = ticketDetailLayout.findViewById(R.id.results_number10);
        TextView number11 = ticketDetailLayout.findViewById(R.id.results_number11);
        TextView number12 = ticketDetailLayout.findViewById(R.id.results_number12);

        // Each bind resets the text style, because a recycled view keeps the style set on its
        // previous use.
        number1.setTypeface(null, Typeface.NORMAL);
        number2.setTypeface(null, Typeface.NORMAL);
        number3.setTypeface(null, Typeface.NORMAL);
        number4.setTypeface(null, Typeface.NORMAL);
        number5.setTypeface(null, Typeface.NORMAL);
        number6.setTypeface(null, Typeface.NORMAL);
        number7.setTypeface(null, Typeface.NORMAL);
        number8.setTypeface(null, Typeface.NORMAL);
        number9.setTypeface(null, Typeface.NORMAL);
        number10.setTypeface(null, Typeface.NORMAL);
        number11.setTypeface(null, Typeface.NORMAL);
        number12.setTypeface(null, Typeface.NORMAL);

        TextView quickPick = ticketDetailLayout.findViewById(R.id.quickpick_text);
        TextView ticketId = ticketDetailLayout.findViewById(R.id.ticket_id);
        TextView lotteryId = ticketDetailLayout.findViewById(R.id.lottery_id);
        TextView lotteryName = ticketDetailLayout.findViewById(R.id.lottery_name);

        RelativeLayout layout1 = ticketDetailLayout.findViewById(R.id.layout1);
        RelativeLayout layout2 = ticketDetailLayout.findViewById(R.id.layout2);
        RelativeLayout layout3 = ticketDetailLayout.findViewById(R.id.layout3);
        RelativeLayout layout4 = ticketDetailLayout.findViewById(R.id.layout4);
        RelativeLayout layout5 = ticketDetailLayout.findViewById(R.id.layout5);
        RelativeLayout layout6 = ticketDetailLayout.findViewById(R.id.layout6);
        RelativeLayout layout7 = ticketDetailLayout.findViewById(R.id.layout7);
        RelativeLayout layout8 = ticketDetailLayout.findViewById(R.id.layout8);
        RelativeLayout layout9 = ticketDetailLayout.findViewById(R.id.layout9);
        RelativeLayout layout10 = ticketDetailLayout.findViewById(R.id.layout10);
        RelativeLayout layout11 = ticketDetailLayout.findViewById(R.id.layout11);
        RelativeLayout layout12 = ticketDetailLayout.findViewById(R.id.layout12);

        //thumbsup
        View thumbsup = ticketDetailLayout.findViewById(R.id.thumbs_up);
        // The thumbs-up icon and prize spinner are hidden in this list.
        thumbsup.setVisibility(View.GONE);
        //layout for spinner
        Spinner multipliersSpinner = ticketDetailLayout.findViewById(R.id.prize_info);
        multipliersSpinner.setVisibility(View.GONE);

        // Reads the same draw row and first child text that getGroupView used, to get the ball
        // count.
        HashMap drawRow = (HashMap) drawRows.get(groupPosition);
        Object lotteryId2 = drawRow.get("LotteryId");
        String item = (String) ((List) lotteryChildren.get(lotteryId2)).get(0);

        // numbersCount decides which slots get real data. With 8, slots 1 to 8 get their img and
        // num values and 9 to 12 get the grey ball and "?". Slots 1 to 4 are always filled, and
        // slot 6 is filled only from 7 upward, together with 7.
        int numbersCount = NumberGenerator.parseMultipleCount(item);
        LinearLayout multiple7LayoutFirstRow = ticketDetailLayout.findViewById(R.id.multiple7_first_row_layout);
        // The first row of the seven-plus layout is shown only when the count is at least 7.
        if (NumberGenerator.parseMultipleCount(item) < 7) {
            multiple7LayoutFirstRow.setVisibility(View.GONE);
        } else {
            multiple7LayoutFirstRow.setVisibility(View.VISIBLE);
        }
        // Image names from the draw row become drawable ids through getDrawableId; an empty name
        // gives the grey ball.
        image1.setImageResource(getDrawableId((String) drawRow.get("img1")));
        image2.setImageResource(getDrawableId((String) drawRow.get("img2")));
        image3.setImageResource(getDrawableId((String) drawRow.get("img3")));
        image4.setImageResource(getDrawableId((String) drawRow.get("img4")));
        if (numbersCount >= 5) {
            image5.setImageResource(getDrawableId((String) drawRow.get("img5")));
        } else {
            image5.setImageResource(getDrawableId(""));
        }
        if (numbersCount >= 7) {
            image6.setImageResource(getDrawableId((String) drawRow.get("img6")));
            image7.setImageResource(getDrawableId((String) drawRow.get("img7")));
        } else {
            image6.setImageResource(getDrawableId(""));
            image7.setImageResource(getDrawableId(""));
        }
        if (numbersCount >= 8) {
            image8.setImageResource(getDrawableId((String) drawRow.get("img8")));
        } else {
            image8.setImageResource(getDrawableId(""));
        }
        if (numbersCount >= 9) {
            image9.setImageResource(getDrawableId((String) drawRow.get("img9")));
        } else {
            image9.setImageResource(getDrawableId(""));
        }
        if (numbersCount >= 10) {
            image10.setImageResource(getDrawableId((String) drawRow.get("img10")));
        } else {
            image10.setImageResource(getDrawableId(""));
        }
        if (numbersCount >= 11) {
            image11.setImageResource(getDrawableId((String) drawRow.get("img11")));
        } else {
            image11.setImageResource(getDrawableId(""));
        }
        if (numbersCount >= 12) {
            image12.setImageResource(getDrawableId((String) drawRow.get("img12")));
        } else {
            image12.setImageResource(getDrawableId(""));
        }

        number1.setText((CharSequence) drawRow.get("num1"));
        number2.setText((CharSequence) drawRow.get("num2"));
        number3.setText((CharSequence) drawRow.get("num3"));
        number4.setText((CharSequence) drawRow.get("num4"));

        if (numbersCount >= 5) {
            number5.setText((CharSequence) drawRow.get("num5"));
        } else {
            // "?" marks a slot beyond the ticket's count.
            number5.setText("?");
        }
        if (numbersCount >= 7) {
            number6.setText((CharSequence) drawRow.get("num6"));
            number7.setText((CharSequence) drawRow.get("num7"));
        } else {
            number6.setText("?");
            number7.setText("?");
        }
        if (numbersCount >= 8) {
            number8.setText((CharSequence) drawRow.get("num8"));
        } else {
            number8.setText("?");
        }
        if (numbersCount >= 9) {
            number9.setText((CharSequence) drawRow.get("num9"));
        } else {
            number9.setText("?");
        }
        if (numbersCount >= 10) {
            number10.setText((CharSequence) drawRow.get("num10"));
        } else {
            number10.setText("?");
        }
        if (numbersCount >= 11) {
            number11.setText((CharSequence) drawRow.get("num11"));
        } else {
            number11.setText("?");
        }
        if (numbersCount >= 12) {
            number12.setText((CharSequence) drawRow.get("num12"));
        } else {
            number12.setText("?");
        }

        // Each number text is sized to the first ball's intrinsic drawable size, so it lines up
        // over its ball; every ball is taken to be the same size as the first.
        int width = image1.getDrawable().getIntrinsicWidth();
        number1.setWidth(width);
        number2.setWidth(width);
        number3.setWidth(width);
        number4.setWidth(width);
        number5.setWidth(width);
        number6.setWidth(width);
        number7.setWidth(width);
        number8.setWidth(width);
        number9.setWidth(width);
        number10.setWidth(width);
        number11.setWidth(width);
        number12.setWidth(width);

        int height = image1.getDrawable().getIntrinsicHeight();
        number1.setHeight(height);
        number2.setHeight(height);
        number3.setHeight(height);
        number4.setHeight(height);
        number5.setHeight(height);
        number6.setHeight(height);
        number7.setHeight(height);
        number8.setHeight(height);
        number9.setHeight(height);
        number10.setHeight(height);
        number11.setHeight(height);
        number12.setHeight(height);

        // Slot containers are shown by exact child text: "Multiple 4" shows slots 1 to 4, each
        // later case shows one more, "Multiple 7" adds slots 6 and 7 together, and "Multiple 12"
        // shows all twelve. Any other text matches no branch and leaves each container as the
        // recycled row had it.
        if (item.equals("Multiple 4")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.GONE);
            layout6.setVisibility(View.GONE);
            layout7.setVisibility(View.GONE);
            layout8.setVisibility(View.GONE);
            layout9.setVisibility(View.GONE);
            layout10.setVisibility(View.GONE);
            layout11.setVisibility(View.GONE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 5")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.GONE);
            layout7.setVisibility(View.GONE);
            layout8.setVisibility(View.GONE);
            layout9.setVisibility(View.GONE);
            layout10.setVisibility(View.GONE);
            layout11.setVisibility(View.GONE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 7")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.GONE);
            layout9.setVisibility(View.GONE);
            layout10.setVisibility(View.GONE);
            layout11.setVisibility(View.GONE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 8")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.VISIBLE);
            layout9.setVisibility(View.GONE);
            layout10.setVisibility(View.GONE);
            layout11.setVisibility(View.GONE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 9")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.VISIBLE);
            layout9.setVisibility(View.VISIBLE);
            layout10.setVisibility(View.GONE);
            layout11.setVisibility(View.GONE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 10")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.VISIBLE);
            layout9.setVisibility(View.VISIBLE);
            layout10.setVisibility(View.VISIBLE);
            layout11.setVisibility(View.GONE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 11")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.VISIBLE);
            layout9.setVisibility(View.VISIBLE);
            layout10.setVisibility(View.VISIBLE);
            layout11.setVisibility(View.VISIBLE);
            layout12.setVisibility(View.GONE);
        } else if (item.equals("Multiple 12")) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            layout7.setVisibility(View.VISIBLE);
            layout8.setVisibility(View.VISIBLE);
            layout9.setVisibility(View.VISIBLE);
            layout10.setVisibility(View.VISIBLE);
            layout11.setVisibility(View.VISIBLE);
            layout12.setVisibility(View.VISIBLE);
        }

        // DrawId goes into ticket_id and LotteryId into lottery_id.
        ticketId.setText((CharSequence) drawRow.get("DrawId"));
        lotteryId.setText((CharSequence)drawRow.get("LotteryId"));

        quickPick.setVisibility(View.GONE);

        // Looked up from the row root instead of the details layout.
        TextView status = view.findViewById(R.id.lottery_status);

        // The status comes from exact strings in the child list, each built as a label, ": " and
        // the won string. A result_header win gives red with won_label and header or footer,
        // depending on whether a header win is also listed. With no result win and the draw not
        // finished, the badge is blue and names header or footer. Otherwise it is orange and reads
        // lost.
        List children = (List) lotteryChildren.get(drawRow.get("LotteryId"));
        if (children.contains(context.getResources().getString(R.string.result_header) + ": " + context.getResources().getString(R.string.won))) {
            if (children.contains(context.getResources().getString(R.string.header) + ": " + context.getResources().getString(R.string.won))) {
                status.setText(context.getResources().getString(R.string.won_label) + " - " + context.getResources().getString(R.string.header));
            } else {
                status.setText(context.getResources().getString(R.string.won_label) + " - " + context.getResources().getString(R.string.footer));
            }
            status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (!drawFinished) {
            if (children.contains(context.getResources().getString(R.string.header) + ": " + context.getResources().getString(R.string.won))) {
                status.setText(context.getResources().getString(R.string.header));
            } else {
                status.setText(context.getResources().getString(R.string.footer));
            }
            status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else {
            status.setText(context.getResources().getString(R.string.lost));
            status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));
        }
        status.setTypeface(null, Typeface.BOLD);
        return view;
    }

    /**
     * Single-ticket counterpart of inflateMultipleView, using the same reuse and frame swap. It
     * always binds six balls and numbers, with no count checks or slot hiding, and sets no lottery
     * id text.
     */
    public View inflateSingleView(View view, LayoutInflater inflater, int groupPosition) {
        View ticketDetailLayout;
        //inflate the row or reuse the recycled one
        if (view == null) {
            view = inflater.inflate(R.layout.draw_row, null);
            LinearLayout attachView = view.findViewById(R.id.wrapper_linear_layout);
            ticketDetailLayout = inflater.inflate(R.layout.lottery_ticket_details, null);
            FrameLayout detailLayout = ticketDetailLayout.findViewById(R.id.single_details_view);
            detailLayout.setPadding(AppUtils.dpToPx(20, view.getContext()), 0,0,0);
            attachView.addView(ticketDetailLayout);
        } else {
            // Reuse mirrors the multiple case but looks for the single-ticket frame.
            FrameLayout detailFrame = view.findViewById(R.id.single_details_view);
            LinearLayout attachView = view.findViewById(R.id.wrapper_linear_layout);
            if (detailFrame != null) {
                ticketDetailLayout = detailFrame.getChildAt(0);
            } else {
                ticketDetailLayout = inflater.inflate(R.layout.lottery_ticket_details, null);
                FrameLayout detailLayout = ticketDetailLayout.findViewById(R.id.single_details_view);
                detailLayout.setPadding(AppUtils.dpToPx(20, view.getContext()), 0,0,0);
                attachView.addView(ticketDetailLayout);
            }

            // The multiple frame, when present in the recycled row, is looked up and passed to
            // removeView on the wrapper.
            FrameLayout otherDetailFrame = view.findViewById(R.id.details_view);
            if(otherDetailFrame != null) {
                attachView.removeView(otherDetailFrame);
            }
        }

        ImageView image1 = ticketDetailLayout.findViewById(R.id.results_image1);
        ImageView image2 = ticketDetailLayout.findViewById(R.id.results_image2);
        ImageView image3 = ticketDetailLayout.findViewById(R.id.results_image3);
        ImageView image4 = ticketDetailLayout.findViewById(R.id.results_image4);
        ImageView image5 = ticketDetailLayout.findViewById(R.id.results_image5);
        ImageView image6 = ticketDetailLayout.findViewById(R.id.results_image6);


        TextView number1 = ticketDetailLayout.findViewById(R.id.results_number1);
        TextView number2 = ticketDetailLayout.findViewById(R.id.results_number2);
        TextView number3 = ticketDetailLayout.findViewById(R.id.results_number3);
        TextView number4 = ticketDetailLayout.findViewById(R.id.results_number4);
        TextView number5 = ticketDetailLayout.findViewById(R.id.results_number5);
        TextView number6 = ticketDetailLayout.findViewById(R.id.results_number6);

        number1.setTypeface(null, Typeface.NORMAL);
        number2.setTypeface(null, Typeface.NORMAL);
        number3.setTypeface(null, Typeface.NORMAL);
        number4.setTypeface(null, Typeface.NORMAL);
        number5.setTypeface(null, Typeface.NORMAL);
        number6.setTypeface(null, Typeface.NORMAL);

        TextView ticketId = ticketDetailLayout.findViewById(R.id.ticket_id);
        TextView quickPick = ticketDetailLayout.findViewById(R.id.quickpick_text);

        //thumbsup
        View thumbsup = ticketDetailLayout.findViewById(R.id.thumbs_up);
        thumbsup.setVisibility(View.GONE);

        HashMap drawRow = (HashMap) drawRows.get(groupPosition);
        // All six slots read their img values directly, so each must be present as a String.
        image1.setImageResource(getDrawableId((String) drawRow.get("img1")));
        image2.setImageResource(getDrawableId((String) drawRow.get("img2")));
        image3.setImageResource(getDrawableId((String) drawRow.get("img3")));
        image4.setImageResource(getDrawableId((String) drawRow.get("img4")));
        image5.setImageResource(getDrawableId((String) drawRow.get("img5")));
        image6.setImageResource(getDrawableId((String) drawRow.get("img6")));

        number1.setText((CharSequence) drawRow.get("num1"));
        number2.setText((CharSequence) drawRow.get("num2"));
        number3.setText((CharSequence) drawRow.get("num3"));
        number4.setText((CharSequence) drawRow.get("num4"));
        number5.setText((CharSequence) drawRow.get("num5"));
        number6.setText((CharSequence) drawRow.get("num6"));

        // Numbers take the first ball's intrinsic size, as in the multiple layout.
        int width = image1.getDrawable().getIntrinsicWidth();
        number1.setWidth(width);
        number2.setWidth(width);
        number3.setWidth(width);
        number4.setWidth(width);
        number5.setWidth(width);
        number6.setWidth(width);

        int height = image1.getDrawable().getIntrinsicHeight();
        number1.setHeight(height);
        number2.setHeight(height);
        number3.setHeight(height);
        number4.setHeight(height);
        number5.setHeight(height);
        number6.setHeight(height);

        quickPick.setVisibility(View.GONE);

        // Same status rule and colours as the multiple header.
        TextView status = view.findViewById(R.id.lottery_status);
        List children = (List) lotteryChildren.get(drawRow.get("LotteryId"));
        if (children.contains(context.getResources().getString(R.string.result_header) + ": " + context.getResources().getString(R.string.won))) {
            if (children.contains(context.getResources().getString(R.string.header) + ": " + context.getResources().getString(R.string.won))) {
                status.setText(context.getResources().getString(R.string.won_label) + " - " + context.getResources().getString(R.string.header));
            } else {
                status.setText(context.getResources().getString(R.string.won_label) + " - " + context.getResources().getString(R.string.footer));
            }
            status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (!drawFinished) {
            if (children.contains(context.getResources().getString(R.string.header) + ": " + context.getResources().getString(R.string.won))) {
                status.setText(context.getResources().getString(R.string.header));
            } else {
                status.setText(context.getResources().getString(R.string.footer));
            }
            status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else {
            status.setText(context.getResources().getString(R.string.lost));
            status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));
        }
        status.setTypeface(null, Typeface.BOLD);
        return view;
    }

    /**
     * Resolves a drawable by resource name in the app's package through Resources.getIdentifier,
     * which returns 0 when no such name exists. An empty name maps to "grayball", used for
     * unfilled slots; a null name throws NullPointerException at length().
     */
    public int getDrawableId(String imgText) {
        Resources resources = context.getResources();
        int id;
        if(imgText.length() == 0) {
            id = resources.getIdentifier("grayball","drawable", context.getPackageName());
        } else {
            id = resources.getIdentifier(imgText, "drawable", context.getPackageName());
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
