/*
 * Turns each ScoreEntry of a ranking into one row, with the place taken from the list position.
 * Row 0 shows place 1, so the list must already be ordered best first, as ScoreApi keeps the
 * server's order.
 */
package com.test.inteligencia.nearme.gamecenter.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.inteligencia.nearme.gamecenter.R;

import java.util.ArrayList;

/**
 * Fills one ranking row a score: place, avatar, nickname and score.
 */
public class RankingAdapter extends ArrayAdapter<ScoreEntry> {

    /**
     * The avatar images, by the index that Instrucciones stores (choices r5, q6, e4, s5).
     */
    private static final int[] AVATARS = {R.drawable.avatar0, R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3};

    /**
     * The row layout inflated in getView; it must hold the place, avatar, nickname and score views
     * that getView looks up.
     */
    private final int layout;

    public RankingAdapter(Context context, int layout, ArrayList<ScoreEntry> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place. Inflating with false gives the new row its layout
        // params from parent without attaching it.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // entry.avatar indexes AVATARS directly, so it must be 0 to 3.
        ScoreEntry entry = getItem(position);
        ((TextView) row.findViewById(R.id.place)).setText(Integer.toString(position + 1));
        ((ImageView) row.findViewById(R.id.avatar)).setImageResource(AVATARS[entry.avatar]);
        ((TextView) row.findViewById(R.id.nickname)).setText(entry.nickname);
        ((TextView) row.findViewById(R.id.score)).setText(Integer.toString(entry.score));
        return row;
    }
}
