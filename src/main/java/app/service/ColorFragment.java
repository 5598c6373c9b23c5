/*
 * Tab fragment whose view is the fragment_another layout with a random grey background picked each
 * time the view is created.
 */
package app.service;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.istar.trade.R;

import java.util.Random;

import app.market.BaseTabFragment;

public final class ColorFragment extends BaseTabFragment {
    public ColorFragment() {
        super(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_another, container, false);
        Random rnd = new Random();
        // nextInt(0xFF) gives 0 to 254. Using the same value for red, green and blue yields a grey
        // that is never pure white; for example, 128 gives mid grey.
        int color = rnd.nextInt(0xFF);
        rootView.setBackgroundColor(Color.rgb(color,color,color));
        return rootView;
    }

    /**
     * The int argument is ignored; both constructors pass 0 to the superclass.
     */
    public ColorFragment(int i) {
        super(0);
    }
}
