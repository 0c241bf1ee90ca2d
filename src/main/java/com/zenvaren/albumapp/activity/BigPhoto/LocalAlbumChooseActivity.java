/*
 * Lets the user pick photos while paging through an album full screen, using a single top bar with
 * a counter and a check button and no bottom bar. The set of chosen image ids is seeded in
 * onCreate from the album's "choose_list" extra. finish returns the set as a comma-separated
 * "choose_list" string with RESULT_OK. ChooseBar takes each page's id from its DataInfo, or
 * fetches it from the album, and shows the checked or unchecked bitmap by testing the set. Taps on
 * the image go to ChooseToggleClickListener and taps on the check button to
 * SelectToggleClickListener.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class LocalAlbumChooseActivity extends AbstractBigPhotoActivity {
    /**
     * A HashSet, so duplicate ids collapse and the returned string follows hash iteration order,
     * not the order of selection.
     */
    protected HashSet<Integer> selectedIds=new HashSet<Integer>();

    class ChooseBar implements BottomBarHost{
        private View view;
        private TextView titleText;
        ImageView chooseButton;
        Bitmap uncheckBitmap;
        Bitmap checkBitmap;
        ChooseBar(View view){
            this.view=view;
            inflater.inflate(R.layout.big_photo_choose_bar,(ViewGroup)this.view);
            titleText=(TextView)this.view.findViewById(R.id.text_left);
            chooseButton=(ImageView) this.view.findViewById(R.id.image_button_choose);
            chooseButton.setVisibility(View.VISIBLE);
            // Tagged -1 until a page's id is known; updateChooseButton replaces the tag with that
            // id.
            chooseButton.setTag(Integer.valueOf(-1));
            // Both bitmaps are taken from resources once per bar and reused for every page. Each
            // stays null if its drawable is null.
            BitmapDrawable uncheckBitmapDrawable=(BitmapDrawable)(AlbumApplication.getInstance().getResources().getDrawable(R.drawable.photo_uncheck));
            if (uncheckBitmapDrawable!=null){
                uncheckBitmap= uncheckBitmapDrawable.getBitmap();
            }

            BitmapDrawable checkBitmapDrawable=(BitmapDrawable)(AlbumApplication.getInstance().getResources().getDrawable(R.drawable.photo_check));
            if (checkBitmapDrawable!=null){
                checkBitmap=checkBitmapDrawable.getBitmap();
            }
            titleText.setOnClickListener(new CloseClickListener(this, LocalAlbumChooseActivity.this));
            chooseButton.setOnClickListener(new SelectToggleClickListener(this, LocalAlbumChooseActivity.this));
        }

        private void updateChooseButton(int position, DataInfo<Integer> info){
            if (chooseButton!=null){
                // A page that has not loaded may carry no id. The album is then asked for the
                // single item at that position.
                if (info==null||info.getData()==null){
                    //尝试去拿
                    ArrayList infos=album.getItems(position,1);
                    // With no item at that position, the button shows unchecked and keeps its
                    // previous tag.
                    if (infos==null||infos.size()==0){
                        //直接就没有出现
                        chooseButton.setImageBitmap(uncheckBitmap);
                        return ;
                    }
                    info=(DataInfo<Integer>)infos.get(0);
                }

                // The tag carries the current page's id, and the bitmap reflects whether that id
                // is in the selection.
                Integer idTag=info.getData();
                chooseButton.setTag(idTag);
                if (selectedIds.contains(idTag)){
                    chooseButton.setImageBitmap(checkBitmap);
                }else{
                    chooseButton.setImageBitmap(uncheckBitmap);
                }
            }
        }
        public void updateItem(int position, int total, DataInfo<Integer> info){
            if (titleText!=null&&getAlbum()!=null){
                // Same 1-based counter as the local viewer; for example, position 0 of 12 is
                // numbered 1 over 12.
                int uiIndex=position+1;
                String sstart="";
                if (uiIndex<10){
                    sstart+="";
                }else if (uiIndex<100){
                    sstart+="";
                }else{
                    sstart+="";
                }
                sstart+=""+uiIndex;
                String sEnd=""+total;
                String display=sstart+"/"+sEnd;
                titleText.setText(display);
            }
             updateChooseButton(position, info);
        }

    }
    protected ChooseBar chooseBar;
    @Override
    protected BottomBarHost createTopBar(View topBarView) {
        chooseBar=new ChooseBar(topBarView);
        return chooseBar;
    }

    @Override
    protected BottomBarHost createBottomBar(View bottomBarView) {
        // Choosing mode has no bottom bar; only the top bar is built.
        return null;
    }
    @Override
    protected HolderAdapter.ViewHolder createItemHolder() {
        ItemHolder item=new ItemHolder();
        ViewGroup root=(ViewGroup)inflater.inflate(R.layout.big_photo_item,null);
        item.itemView=root;
        GestureImageView imageView=(GestureImageView)root.findViewById(R.id.image_img);
        if (imageView!=null){
            LogUtil.info("PhotoItemLocalAlbumView","not null set");
            imageView.setOnClickListener(new ChooseToggleClickListener(this));
        }
        item.imageView=imageView;
        View loadingView=root.findViewById(R.id.loading_progressBar);
        item.loadingView=loadingView;
        View errorView=root.findViewById(R.id.error_page);
        if (errorView!=null){
            item.errorView=(ViewGroup)errorView;
            if (item.errorView !=null){
                item.errorView.setVisibility(View.GONE);
            }
        }
        return item;

    }


    @Override
    protected void
    onItemLoadedEmpty(int position, int total, ItemHolder item, DataInfo<Integer> info){
        // Does not call the base method. It refreshes the bar for this position without checking
        // currentPosition.
        if (chooseBar!=null){
            chooseBar.updateItem(position,total,info);
        }
    }

    /**
     * Cleared after the first bind of the current page. From then on, bindItemResult no longer
     * updates the bar.
     */
    private boolean firstShow=true;
    @Override
    protected void
    bindItemResult(int position, int total,ItemHolder view, int index,DataInfo<Integer> info){
        super.bindItemResult(position,total,view,index,info);
        if (firstShow){
            if (position==currentPosition){
                // firstShow stays true while chooseBar is null, so a later bind can still perform
                // the first update.
                if (chooseBar!=null){
                    firstShow=false;
                    chooseBar.updateItem(position, total, info);
                }
            }
        }
    }
    //1,2,3,4,
    public void parseChooseList(String choose){
        if (choose!=null){
            // Entries that do not parse are skipped. For example, "1,2,x,3," adds 1, 2 and 3, and
            // split drops the trailing empty piece. A null input leaves the set unchanged.
            String[] ids=choose.split(",");
            for (int i =0;i<ids.length;i++){
                try {
                    Integer id=Integer.parseInt(ids[i]);
                    selectedIds.add(id);
                }catch (Exception ex){

                }
            }
        }
    }
    /**
     * Writes every id followed by a comma, so {3, 7} yields "3,7," and an empty set yields "". The
     * output parses back through parseChooseList.
     */
    public String joinSelectedIds(){
        String restore="";
        for (Integer in:selectedIds){
            restore+=in+",";
        }
        return restore;
    }

    private boolean chooseListParsed=false;
    @Override
    public void finish(){
         // chooseListParsed is set only after onCreate has parsed the incoming list. An activity that
         // finished during creation reports RESULT_CANCELED instead of an empty selection.
         if (chooseListParsed){
             Intent data=new Intent();
             Bundle bundle=new Bundle();
             // The returned list covers the whole selection, including ids seeded from the
             // incoming list.
             String choosedPhotos=joinSelectedIds();
             bundle.putString("choose_list",choosedPhotos);
             //返回结果
             data.putExtras(bundle);
             setResult(RESULT_OK, data);
         }else{
             setResult(RESULT_CANCELED);
         }
         super.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity. In that case parsing is
        // skipped and chooseListParsed stays false.
        if (isFinishing()){
            return;
        }
         // The incoming list comes from the album's extras. Ids parsed here show as checked once
         // their page's id matches.
         parseChooseList((String)getAlbum().getExtra("choose_list"));
         chooseListParsed=true;
    }


}
