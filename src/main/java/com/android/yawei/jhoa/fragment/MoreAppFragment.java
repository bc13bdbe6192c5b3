/*
 * Builds a grid of locally stored web apps, one per subfolder of jhoaMobile/html/ under the path
 * from FileUtils.GetSDPath, and opens the tapped one in CordovaWebview. onCreateView rescans the
 * folder each time the view is created, so listData mirrors the disk at that moment. The inline
 * adapter and the click listener both read from that same list by position.
 */
package com.android.yawei.jhoa.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.bean.MoreAppBean;
import com.android.yawei.jhoa.utils.FileUtils;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 更多应用：登录时下载解压到SD卡jhoaMobile/html/的本地网页应用，每个文件夹一个
 * （图标icon.png，入口index.html），点击用CordovaWebview打开
 */
public class MoreAppFragment extends Fragment {
    private List<MoreAppBean> listData = new ArrayList<MoreAppBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.item_gridview, container, false);
        // The fragment instance, and with it listData, can outlive a recreated view, so the list
        // is cleared first to keep entries from being listed twice.
        listData.clear();
        // The subpath is appended directly, so GetSDPath's result needs a trailing separator.
        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty.
        File[] dirs = new File(FileUtils.GetSDPath() + "jhoaMobile/html/").listFiles();
        if (dirs != null) {
            // Sorting by path gives a stable alphabetical order; plain files in the folder are
            // skipped below.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    MoreAppBean bean = new MoreAppBean();
                    bean.setAppName(dir.getName());
                    // Only the icon path is stored, and the file is not checked for existence.
                    bean.setImgUrl(new File(dir, "icon.png").getPath());
                    listData.add(bean);
                }
            }
        }
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int position) {
                return listData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // Each row is inflated once and then reused when the grid passes back a
                    // convertView.
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.maingridviewadapterv2, null);
                }
                ImageView image = (ImageView) view.findViewById(R.id.ItemImage);
                // The default drawable sits in the background, so it still shows when icon.png is
                // missing or fails to load.
                image.setBackgroundResource(R.drawable.ic_moremoudle);
                image.setImageURI(Uri.fromFile(new File(listData.get(position).getImgUrl())));
                ((TextView) view.findViewById(R.id.ItemText)).setText(listData.get(position).getAppName());
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CordovaWebview.class);
                // The loadurl extra is relative, the folder name plus /index.html; for example, a
                // folder named news gives news/index.html.
                intent.putExtra("loadurl", listData.get(position).getAppName() + "/index.html");
                startActivity(intent);
            }
        });
        return gridView;
    }
}
