/*
 * Shows a two-column grid of house photos whose paths arrive as a string list in the homeAgain
 * extra. Tapping a photo opens a preview of it. initialize, the HomeBaseActivity hook, turns each
 * non-empty path into a PhotoModel and hands the list to HomeAlbumAddAdapter. The add callback
 * does nothing here.
 */
package net.solvetra.jiaba.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.adapter.HomeAlbumAddAdapter;

public class HomeDiscoveryUserHomePageHouseActivity extends HomeBaseActivity implements HomeAlbumAddAdapter.OnAlbumClickListener{

    private RecyclerView mySrollRecyclerView;
    HomeAlbumAddAdapter userAlbumAdapter;

    @Override
    protected int getSubLayoutResID() {
        return R.layout.activity_home_house;
    }

    @Override
    protected void initialize() {
        super.initToolbar(true);
        mySrollRecyclerView = (RecyclerView)findViewById(R.id.rv_list);
        findViewById(R.id.tv_hint).setVisibility(View.GONE);
        ArrayList<String> houseList = getIntent().getStringArrayListExtra("homeAgain");
        // Created without a list; photos are added after the filtering loop below.
        userAlbumAdapter = new HomeAlbumAddAdapter(this, null, 9, 2, getResources().getDimensionPixelOffset(R.dimen.x30), getResources().getDimensionPixelOffset(R.dimen.x42));
        mySrollRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mySrollRecyclerView.setAdapter(userAlbumAdapter);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        // Expects the homeAgain extra that actionStart puts; the loop reads it without a null
        // check.
        for (int i = 0; i < houseList.size(); i++) {
            PhotoModel photo = new PhotoModel();
            // Empty paths are skipped, so ["a", "", "b"] yields two photos.
            if(!StringUtil.isEmpty(houseList.get(i))){
                photo.setOriginalPath(houseList.get(i));
                photos.add(photo);
            }
        }
        // Photos are added first and the click listener is then set on the value addList returns.
        userAlbumAdapter.addList(photos).setOnAlbumClickListener(this);
    }

    @Override
    protected boolean isOverSrollShow() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.home_person_important_name_4);
    }

    public static void actionStart(Context context,ArrayList<String> houseList){
        Intent i = new Intent(context,HomeDiscoveryUserHomePageHouseActivity.class);
        i.putStringArrayListExtra("homeAgain",houseList);
        context.startActivity(i);
    }

    @Override
    public void onAddClick(View v, int last) {

    }

    @Override
    public void onPreviewClick(View v, int position) {
        // Previews the adapter's own list so that position lines up with the filtered grid rather
        // than the raw extra.
        ActivityFactory.previewOtherPhotos(this,userAlbumAdapter.getList(),position,0,null);
    }
}
