/*
 * Binds item views from three presenters through GeneralAdapter and checks the ids and next-focus
 * targets they set. XGRecyclerViewPresenter given a return id sends focus off the edges of its
 * four-wide grid to that id, and clears those targets when a card is rebound to another position.
 * Without a return id it sets none. The first item of the XG and FV grids is moren_1, and the city
 * head rows take title_bar1 to title_bar13 and point right to moren_1.
 */
package com.open.zblj;

import android.view.View;
import android.widget.FrameLayout;

import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.zblj.mode.bean.DetailInfo;
import com.open.zblj.presenter.CityHeadRecyclerViewPresenter;
import com.open.zblj.presenter.FVRecyclerViewPresenter;
import com.open.zblj.presenter.XGRecyclerViewPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PresenterFocusTest {
    /**
     * The return target given to the presenter; title_bar1 serves because it is an existing id.
     */
    private static final int RETURN = R.id.title_bar1;

    @Test
    public void gridWithReturnIdRoutesItsEdgesThere() {
        List<DetailInfo> ten = videos(10); // rows 0-3, 4-7, 8-9; down goes back from 10-1-10%4 = 7 on
        GeneralAdapter adapter = new GeneralAdapter(new XGRecyclerViewPresenter(ten, RETURN, R.layout.item_xg_1));
        for (int pos = 0; pos < 10; pos++) {
            View v = bind(adapter, pos);
            String at = "position " + pos;
            assertEquals(at, pos == 0, v.getId() == R.id.moren_1);
            // The left edge is every fourth item, 0, 4 and 8; the up edge is the first row, 0 to
            // 3.
            assertEquals(at, pos % 4 == 0 ? RETURN : View.NO_ID, v.getNextFocusLeftId());
            assertEquals(at, pos < 4 ? RETURN : View.NO_ID, v.getNextFocusUpId());
            // Item 7 has no item below it, since position 11 is past the end, so down returns from
            // it just as from the last row, 8 and 9.
            assertEquals(at, pos >= 7 ? RETURN : View.NO_ID, v.getNextFocusDownId());
            // Right is never routed, not even at the row ends.
            assertEquals(at, View.NO_ID, v.getNextFocusRightId());
        }
    }

    @Test
    public void recycledCardDropsTheIdAndTargetsOfItsOldPosition() {
        GeneralAdapter adapter = new GeneralAdapter(new XGRecyclerViewPresenter(videos(10), RETURN, R.layout.item_xg_1));
        // One holder is bound again and again, as a RecyclerView reuses cards when scrolling.
        GeneralAdapter.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 9); // scrolled: the first card now shows the last
        // Position 0 set the id and the left and up targets, and binding position 9 must clear
        // them.
        assertEquals(View.NO_ID, card.itemView.getId());
        assertEquals(View.NO_ID, card.itemView.getNextFocusLeftId());
        assertEquals(View.NO_ID, card.itemView.getNextFocusUpId());
        adapter.onBindViewHolder(card, 5); // and then an inner one
        // Position 9 set a down target, and the inner position 5 must clear it.
        assertEquals(View.NO_ID, card.itemView.getNextFocusDownId());
    }

    @Test
    public void gridWithoutReturnIdRoutesNothing() {
        // Without a return id no edge is routed, though the first item still gets moren_1.
        GeneralAdapter adapter = new GeneralAdapter(new XGRecyclerViewPresenter(videos(10)));
        for (int pos = 0; pos < 10; pos++) {
            View v = bind(adapter, pos);
            assertEquals(pos == 0, v.getId() == R.id.moren_1);
            assertEquals(View.NO_ID, v.getNextFocusLeftId());
            assertEquals(View.NO_ID, v.getNextFocusUpId());
            assertEquals(View.NO_ID, v.getNextFocusDownId());
        }
    }

    @Test
    public void fvGridGivesItsFirstItemMoren1() {
        GeneralAdapter adapter = new GeneralAdapter(new FVRecyclerViewPresenter(videos(3)));
        assertEquals(R.id.moren_1, bind(adapter, 0).getId());
        assertNotEquals(R.id.moren_1, bind(adapter, 1).getId());
    }

    @Test
    public void cityRowsTakeTheirTitleBarIdsAndGoRightToMoren1() {
        int[] ids = {R.id.title_bar1, R.id.title_bar2, R.id.title_bar3, R.id.title_bar4, R.id.title_bar5,
                R.id.title_bar6, R.id.title_bar7, R.id.title_bar8, R.id.title_bar9, R.id.title_bar10,
                R.id.title_bar11, R.id.title_bar12, R.id.title_bar13};
        // The rows come from the presenter itself; the test only checks that there are 13 of them.
        GeneralAdapter adapter = new GeneralAdapter(new CityHeadRecyclerViewPresenter(R.color.video_bg_tm));
        assertEquals(13, adapter.getItemCount());
        for (int pos = 0; pos < 13; pos++) {
            View v = bind(adapter, pos);
            assertEquals(ids[pos], v.getId());
            assertEquals(R.id.moren_1, v.getNextFocusRightId());
        }
    }

    private static View bind(GeneralAdapter adapter, int pos) {
        // Each bind gets a fresh holder, so each view carries only what that one bind set.
        GeneralAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static List<DetailInfo> videos(int n) {
        List<DetailInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            DetailInfo d = new DetailInfo();
            d.setId(100 + i);
            d.setTitle("v" + i);
            list.add(d);
        }
        return list;
    }
}
