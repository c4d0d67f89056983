/*
 * Shows the teacher's photo albums from the school server as a three-column grid, lets the teacher
 * create an album from the speed-dial button, and opens an album's photos when its card is tapped.
 * onCreateView builds the screen and calls getData, and onResume calls getData again, so a fresh
 * album list is requested each time the fragment resumes. getData fills mAlbumList and installs
 * SimpleAdapter. A card tap posts the album id, fills mPhotoList and mAllPhotos, and passes the
 * URLs to ZGrid. CreateFolder posts a new album name and reloads through getData on success. Each
 * request reads the server path and teacher id from Pref.
 */
package com.zenrevel.teacherapp.teacherappnew.Photo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MainFragment;
import com.zenrevel.teacherapp.teacherappnew.R;
import com.zenrevel.teacherapp.teacherappnew.ScetDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoFragment extends Fragment {
    /**
     * Album grid; its adapter is set only once a load returns at least one album.
     */
    RecyclerView rv;
    SpeedDialView myFab;
    /**
     * Filled by getData and read by position in SimpleAdapter, so the adapter always reflects
     * whatever this list holds at bind time; cleared at the start of each status "1" album
     * response.
     */
    ArrayList<Album>mAlbumList;
    /**
     * Parsed photos of the most recently tapped album, kept index-for-index with mAllPhotos.
     */
    ArrayList<PhotoList>mPhotoList;
    Pref pref;
    ScetDialog scetDialog;
    /**
     * Full image URLs for the tapped album, built as server path + "/Products/cms/" + IMAGE_PATH;
     * this list, not mPhotoList, is what ZGrid receives.
     */
    ArrayList<String>mAllPhotos;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crashlytics is registered with Fabric on every view creation, before any request is
        // made.
        Fabric.with(getActivity(), new Crashlytics());
        final View view = inflater.inflate(R.layout.album_view, container, false);
        pref = new Pref(getActivity());
        getActivity().setTitle(getResources().getString(R.string.photogallery));
        mAlbumList = new ArrayList<>();
        mPhotoList = new ArrayList<>();
        scetDialog = new ScetDialog(getActivity());
        mAllPhotos = new ArrayList<>();
        myFab = view.findViewById(R.id.fab);
        // The single action item carries id fab_first, which is the only case the switch below
        // handles.
        myFab.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_first, R.drawable.ic_link_white_24dp)
                .setLabel("Create Album")
                .create());

        myFab.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
                int id = speedDialActionItem.getId();
                switch (id) {
                    case R.id.fab_first:
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Create Album");
                        // Set up the input
                        final EditText input = new EditText(getActivity());
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(input);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String mFolderName = input.getText().toString();
                                // Only an empty name or exactly one space is rejected, so "Trip"
                                // reaches CreateFolder while a name of two spaces also passes; a
                                // rejected name closes the dialog with no request.
                                if (!mFolderName.equalsIgnoreCase("") && !mFolderName.equalsIgnoreCase(" ") && mFolderName.length() > 0) {
                                    CreateFolder(mFolderName);
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        break;

                }
                return false;
            }
        });

        try {
            getData();
        }catch (Exception c){
            c.printStackTrace();
        }
        rv = view.findViewById(R.id.list_view);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy (content moving up) hides the button and a negative dy shows it
                // again; the visibility checks keep each scroll event from resetting a state
                // already in place.
                if (dy > 0 && myFab.getVisibility() == View.VISIBLE) {
                    myFab.setVisibility(View.GONE);
                } else if (dy < 0 && myFab.getVisibility() != View.VISIBLE) {
                    myFab.setVisibility(View.VISIBLE);
                }
            }

        });
        // The root view must be focusable and focused to receive key events, otherwise the
        // back-key listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting on ACTION_DOWN only means one back press triggers one replacement, not a
                // second on key-up.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    // Back swaps this screen for MainFragment in the activity's container and
                    // resets the title; returning true consumes the key so the activity does not
                    // also handle it.
                    Fragment fragment = new MainFragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment).commit();
                    getActivity().setTitle(getResources().getString(R.string.Home));

                    return true;
                }
                else
                {
                    return false;
                }
            }
        } );
        return view;
    }

    /**
     * Posts the teacher id to the album endpoint; the loading dialog shown here is dismissed in
     * every branch that handles status "0", "1" or "5", or an error.
     */
    public void getData() {
        scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_view_photo_album.php")
                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("LOG",response.toString());
                        try {
                            // status_code is compared as a string: "1" is success, while "0" and
                            // "5" show the server message as a toast and a warning dialog and call
                            // DismissScreen. Any other code matches no branch.
                            String mStatus = response.getString("status_code");
                            String mMsg = response.getString("message");
                            if (mStatus.equals("1")) {
                                mAlbumList.clear();
                                try {
                                    // A missing key in any element throws out of the loop, but
                                    // albums parsed before it stay in the list; if the third of
                                    // five entries lacks "total_images", two albums are shown.
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Album album = new Album();
                                        album.setId(jsonArray.getJSONObject(i).getString("id"));
                                        album.setAlbum_name(jsonArray.getJSONObject(i).getString("album_name"));
                                        album.setCreated_date(jsonArray.getJSONObject(i).getString("created_date"));
                                        album.setCreated_by(jsonArray.getJSONObject(i).getString("created_by"));
                                        album.setSource(jsonArray.getJSONObject(i).getString("IMAGE_PATH"));
                                        album.setTotal_images(jsonArray.getJSONObject(i).getString("total_images"));
                                        mAlbumList.add(album);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A new three-column GridLayoutManager and adapter are installed
                                // on each successful non-empty load, which rebinds every card.
                                if (mAlbumList.size() > 0) {
                                    rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                    rv.setAdapter(new SimpleAdapter());
                                    scetDialog.DismissDialog();
                                } else {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog("NORMAL_TYPE", "No Data Found");
                                    // mAlbumList is already cleared here, so notifying an existing
                                    // adapter empties the old grid; on a first load with no albums
                                    // there is no adapter yet and the resulting exception is
                                    // swallowed.
                                    try {
                                        rv.getAdapter().notifyDataSetChanged();
                                    }catch (Exception e){
                                        // adapter may not be set yet
                                    }
                                }
                            } else if (mStatus.equals("0")) {
                                Toast.makeText(getActivity(), mMsg, Toast.LENGTH_SHORT).show();
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog( "WARNING_TYPE", mMsg);
                                scetDialog.DismissScreen(getActivity());

                            }
                            else if (mStatus.equals("5")) {
                                scetDialog.DismissDialog();
                                scetDialog.ShowDialog( "WARNING_TYPE", mMsg);
                                scetDialog.DismissScreen(getActivity());
                                Toast.makeText(getActivity(), mMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception c) {
                            // Reached when status_code or message is absent or the response
                            // handling throws.
                            scetDialog.DismissDialog();
                            scetDialog.DismissScreen(getActivity());
                            c.printStackTrace();
                        }
                    }

                    // A network error dismisses the loading dialog and says so.
                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR",anError.toString());
                        scetDialog.DismissDialog();
                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                    }
                });
    }

    /**
     * Binds albums from mAlbumList into the grid; it holds no copy, so any change to that list
     * must be followed by a notify or a new adapter.
     */
    class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Label combines name and image count, for example "Trip (12)".
            holder.album_name.setText(mAlbumList.get(position).getAlbum_name()+" ("+mAlbumList.get(position).getTotal_images()+")");
            try {
                // The thumbnail URL is the server path + "/Products/cms/" + the album's IMAGE_PATH
                // value, with a placeholder while loading and an error image on failure.
                Glide.with(getActivity())
                        .load(pref.getTData("API_SCHOOL__PATH") +"/Products/cms/"+ mAlbumList.get(position).getSource())
                        .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.error))
                        .into(holder.album_image);
            }catch (Exception e){
                e.printStackTrace();
            }
            // position is captured when the card is bound and used in the click handler for the
            // album id and title.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        scetDialog.ShowDialog("PROGRESS_TYPE","Loading...");
                        // Posts the teacher id with the tapped album's id to fetch that album's
                        // photos.
                        AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_view_photo.php")
                                .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                                .addBodyParameter("album_id", mAlbumList.get(position).getId())
                                .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("LOG",response.toString());
                                        try {
                                            String mStatus = response.getString("status_code");
                                            String mMsg = response.getString("message");
                                            if (mStatus.equals("1")) {
                                                // Both lists are cleared together so their indices
                                                // stay aligned as the loop appends one entry to
                                                // each.
                                                mPhotoList.clear();
                                                mAllPhotos.clear();
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("data");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        PhotoList photoList = new PhotoList();
                                                        photoList.setId(jsonArray.getJSONObject(i).getString("id"));
                                                        photoList.setAlbum_id(jsonArray.getJSONObject(i).getString("album_id"));
                                                        photoList.setSCHOOL_ID(jsonArray.getJSONObject(i).getString("SCHOOL_ID"));
                                                        photoList.setTITLE(jsonArray.getJSONObject(i).getString("TITLE"));
                                                        // The stored IMAGE_PATH has each "\/" turned into
                                                        // "/", while the URL added to mAllPhotos below uses
                                                        // the string as returned.
                                                        photoList.setIMAGE_PATH(jsonArray.getJSONObject(i).getString("IMAGE_PATH").replace("\\/","/"));
                                                        photoList.setIMAGE_STATUS(jsonArray.getJSONObject(i).getString("IMAGE_STATUS"));
                                                        photoList.setCREATED_BY(jsonArray.getJSONObject(i).getString("CREATED_BY"));
                                                        photoList.setCREATED_ON(jsonArray.getJSONObject(i).getString("CREATED_ON"));
                                                        // Example: a path "img/a.jpg" becomes server path +
                                                        // "/Products/cms/img/a.jpg".
                                                        mAllPhotos.add(pref.getTData("API_SCHOOL__PATH") +"/Products/cms/"+jsonArray.getJSONObject(i).getString("IMAGE_PATH"));
                                                        mPhotoList.add(photoList);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (mPhotoList.size() > 0) {
                                                    scetDialog.DismissDialog();
                                                    // The request is made only when neither permission
                                                    // is held. Below API 23 both are granted at install.
                                                    if (!checkPermissionForReadExtertalStorage() && !checkPermissionForWriteExtertalStorage()) {
                                                        try {
                                                            // After this request the grid is not opened in this
                                                            // pass; the album has to be tapped again once
                                                            // permission is decided.
                                                            ActivityCompat.requestPermissions(getActivity(),
                                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                    211);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            throw e;
                                                        }
                                                    } else {
                                                        // Opens the photo grid with the collected URLs, the
                                                        // album id and its name as title, three images per
                                                        // row.
                                                        ZGrid.with(getActivity(), mAllPhotos,mAlbumList.get(position).getId())
                                                                .setToolbarColorResId(R.color.colorPrimary) //toolbar color
                                                                .setTitle(mAlbumList.get(position).getAlbum_name())
                                                                .setToolbarTitleColor(ZColor.WHITE) // toolbar title color
                                                                .setSpanCount(3)
                                                                .setGridImgPlaceHolder(R.color.colorPrimary)
                                                                .show();
                                                    }
                                                }else {
                                                    scetDialog.DismissDialog();
                                                    scetDialog.ShowDialog("NORMAL_TYPE","No Data Found");
                                                    try {
                                                        // No photos leaves mAlbumList untouched; the album
                                                        // grid is simply rebound, and its adapter exists
                                                        // since the tap came from it.
                                                        rv.getAdapter().notifyDataSetChanged();
                                                    }catch (Exception e){
                                                        // adapter may not be set yet
                                                    }
                                                }
                                            } else if (mStatus.equals("0")) {
                                                Toast.makeText(getActivity(), mMsg, Toast.LENGTH_SHORT).show();
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog( "WARNING_TYPE", mMsg);
                                                scetDialog.DismissScreen(getActivity());

                                            }
                                            else if (mStatus.equals("5")) {
                                                scetDialog.DismissDialog();
                                                scetDialog.ShowDialog( "WARNING_TYPE", mMsg);
                                                scetDialog.DismissScreen(getActivity());
                                                Toast.makeText(getActivity(), mMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception c) {
                                            // Same handling as the album load: the dialog is
                                            // dismissed and DismissScreen runs when the response
                                            // cannot be read.
                                            scetDialog.DismissDialog();
                                            scetDialog.DismissScreen(getActivity());
                                            c.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e("ERROR",anError.toString());
                                        scetDialog.DismissDialog();
                                        scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                                    }
                                });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Size is read from the shared list on each call, so it matches mAlbumList as it
            // stands when the grid lays out.
            return mAlbumList.size();
        }

        /**
         * Caches the name, image and card views of one album_item layout so binding does not look
         * them up again.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView album_name;
            ImageView album_image;
            CardView card;

            Holder(View itemView) {
                super(itemView);
                album_name = itemView.findViewById(R.id.album_name);
                album_image = itemView.findViewById(R.id.album_image);
                card = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Posts the new album name with the teacher id; on status "1" it dismisses its dialog and
     * calls getData, which shows its own loading dialog and rebuilds the grid with the new album.
     */
    public void CreateFolder(String foldername) {
        try {
            scetDialog.ShowDialog("PROGRESS_TYPE", "Loading...");
            AndroidNetworking.post(pref.getTData("API_SCHOOL__PATH") + "/Products/cms/mobile_apps/app_add_photo_album.php")
                    .addBodyParameter("teacher_id", pref.getTData("TEACHER_ID"))
                    .addBodyParameter("album_name", foldername)
                    .addHeaders("auth", "AUTH_TOKEN_PLACEHOLDER")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("LOG",response.toString());
                            try {
                                String mStatus = response.getString("status_code");
                                String mMsg = response.getString("message");
                                if (mStatus.equals("1")) {
                                    scetDialog.DismissDialog();
                                    try {
                                        // The reload is wrapped so a failure while starting it
                                        // only gets logged.
                                        getData();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else if (mStatus.equals("0")) {
                                    Toast.makeText(getActivity(), mMsg, Toast.LENGTH_SHORT).show();
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog( "WARNING_TYPE", mMsg);
                                    scetDialog.DismissScreen(getActivity());

                                }
                                else if (mStatus.equals("5")) {
                                    scetDialog.DismissDialog();
                                    scetDialog.ShowDialog( "WARNING_TYPE", mMsg);
                                    scetDialog.DismissScreen(getActivity());
                                    Toast.makeText(getActivity(), mMsg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception c) {
                                scetDialog.DismissDialog();
                                scetDialog.DismissScreen(getActivity());
                                c.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Failure handling matches getData's: the dialog is dismissed and a
                            // maintenance warning shown.
                            Log.e("ERROR",anError.toString());
                            scetDialog.DismissDialog();
                            scetDialog.ShowDialog("WARNING_TYPE", "Application in Maintenance");
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns true below API 23, where the manifest's permissions are granted at install.
     */
    public boolean checkPermissionForReadExtertalStorage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForWriteExtertalStorage() {
        // Same API-level rule as the read check, applied to WRITE_EXTERNAL_STORAGE; both checks go
        // through the activity, so the fragment must be attached.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any dialog still open is dismissed first, then the album list is requested again so
            // counts reflect changes made elsewhere.
            scetDialog.DismissDialog();
            getData();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
