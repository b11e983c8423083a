/*
 * Shows a vertical list of bookmark groups fetched from a remote JSON file when the view is
 * constructed. init inflates the layout, sets up a WebsiteAdapter and calls loadWebsites;
 * WebsiteRequest parses the response's "data" object into WebsiteEntity, and the view shows itself
 * only when that entity's visiable flag is "1", hiding on any other value or on error. Each group
 * row shows an icon and title, a TableView of sites that open in WebSearchActivity when clicked,
 * and for type 0 rows a banner ad.
 */
package com.privevia.tvprojector.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.privevia.advertisement.core.AdLoader;
import com.privevia.assemble.image.ImageUtil;
import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.views.tableview.TableView;
import com.privevia.network.api.smart.SmartApi;
import com.privevia.network.api.smart.SmartCallback;
import com.privevia.network.http.UrlHelper;
import com.privevia.tvprojector.R;
import com.privevia.tvprojector.ui.WebSearchActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 书签位
 */
public class WebSiteView extends LinearLayout {
  private RecyclerView recyclerView;
  private WebsiteAdapter adapter;

  public WebSiteView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init(){
    // Inflating with this as root adds the layout's views directly into this LinearLayout.
    LayoutInflater.from(getContext()).inflate(R.layout.view_web_site, this);

    recyclerView=findViewById(R.id.websiteRecyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    adapter = new WebsiteAdapter(getContext());
    recyclerView.setAdapter(adapter);

    // Loading starts from the constructor, so every instance issues its own request.
    loadWebsites();
  }

  /**
   * Declared as an inner class, so each adapter holds a reference to its WebSiteView.
   */
  public class WebsiteAdapter extends ListBaseAdapter<BookMarkEntity>{

    public WebsiteAdapter(Context context) {
      super(context);
    }

    @Override
    public int getLayoutId() {
      return R.layout.item_book_mark;
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {
      BookMarkEntity item = getDataList().get(position);

      View divider = holder.getView(R.id.divider);
      FrameLayout adLayout=holder.getView(R.id.adLayout);
      // Holders are recycled, so an ad view left by an earlier row is removed before this row
      // binds.
      adLayout.removeAllViews();
      // The divider shows only when visiable is exactly "1"; a null value hides it.
      divider.setVisibility("1".equals(item.visiable)?VISIBLE:GONE);

      ImageView iconView=holder.getView(R.id.avatarIv);
      ImageUtil.getInstance().loadUrl(getContext(), item.icon, iconView);
      ((TextView)holder.getView(R.id.titleTv)).setText(item.title);

      if(item.type==0){
        try {
          // The cast requires the view's context to be an Activity; any exception, including a
          // failed cast, is caught and printed so the rest of the row still binds.
          AdLoader adLoader = new AdLoader((Activity) getContext());
          adLoader.setTtPosition("YOUR_TT_BOOKMARK_POSITION_ID");
          adLoader.setGdtPosition("YOUR_GDT_POSITION_ID");
          adLoader.loadBanner(adLayout,600,150);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      TableView tableView = holder.getView(R.id.tableView);
      tableView.populate(new TableView.TableAdapter() {
        @Override
        public View createItemView(final Context context, final Object data, int rowPosition) {
          // Each data object is one entry of item.sites. Type 0 groups use the item1 layout with
          // an icon; every other type uses the text-only item0 layout.
          BookMarkEntity.BookEntity entity = (BookMarkEntity.BookEntity) data;
          View convertView;
          if(item.type==0){
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_book_mark_item1, null);
            convertView.findViewById(R.id.itemLayout);
            TextView titleTv=convertView.findViewById(R.id.titleTv);
            ImageView iconIv=convertView.findViewById(R.id.avatarIv);
            ImageUtil.getInstance().loadUrl(getContext(), entity.icon, iconIv);
            titleTv.setText(entity.title);
          }else {
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_book_mark_item0, null);
            convertView.findViewById(R.id.itemLayout);
            TextView titleTv=convertView.findViewById(R.id.titleTv);
            titleTv.setText(entity.title);
          }
          return convertView;
        }
      }, 4, item.sites, new TableView.TableAdapter.ItemListener() {
        @Override
        public void onItemLongClick(Object item, int rowPosition, View child) {

        }
        @Override
        public void onItemClick(Object item, int rowPosition, View child ) {
          // The instanceof check skips any object that is not a BookEntity before its url is
          // opened.
          if(item instanceof BookMarkEntity.BookEntity){
            BookMarkEntity.BookEntity entity=(BookMarkEntity.BookEntity)item;
            WebSearchActivity.startWithUrl(WebsiteAdapter.this.context, entity.url);
          }
        }
      });
    }
  }

  private void loadWebsites() {
      new WebsiteRequest().fetchWebsites(new WebsiteRequest.WebsiteCallback() {
          @Override
          public void onFailure() {
              setVisibility(GONE);
          }

          @Override
          public void onSuccess(WebsiteEntity data) {
              // A null result or any visiable value other than "1" keeps the whole view hidden.
              if (data != null&&"1".equals(data.visiable)) {
                  // The adapter takes the parsed list as is; the view becomes visible only after
                  // the data is set.
                  adapter.setDataList(data.list);
                  setVisibility(VISIBLE);
                  invalidate();
              } else {
                  setVisibility(GONE);
              }
          }
      });
  }

  public static class WebsiteRequest extends SmartApi {
      public void fetchWebsites(final WebsiteCallback callback) {
          String url = UrlHelper.buildUrl("http://appdata.example/AppData/Matrix/bookmark/website.json");
          request(url, new TypeReference<JSONObject>(){}, new SmartCallback<JSONObject>() {
              @Override
              public void onError(String msg) {
                  callback.onFailure();
              }

              @Override
              public void onSuccess(JSONObject data) {
                  // Only the "data" object is used: it is written back to a JSON string and parsed
                  // again by fastjson onto WebsiteEntity.
                  String json=data.getJSONObject("data").toJSONString();
                  WebsiteEntity websites=JSON.parseObject(json, WebsiteEntity.class);
                  callback.onSuccess(websites);
              }
          });
      }

      public interface WebsiteCallback {
          void onFailure();
          void onSuccess(WebsiteEntity data);
      }
  }
  /**
   * fastjson fills these public fields by name, so they must match the keys in the response's
   * "data" object.
   */
  public static class WebsiteEntity implements Serializable {
      public String visiable;
      public List<BookMarkEntity> list;
  }

  public static class BookMarkEntity implements Serializable {
    public String visiable;
    public int type;//0广告，1普通
    public String icon;
    public String title;
    /**
     * The sites shown in this group's TableView; each one opens its url when clicked.
     */
    public List<BookEntity> sites;

    public static class BookEntity implements Serializable {
      public String icon;
      public String title;
      public String url;
    }
  }
}
