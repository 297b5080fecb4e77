/*
 * Shows the user's favourite addresses in a list and lets them pick, add, edit or delete one.
 * setupViews requests the favourites from the web service, and onResponse stores the result in the
 * shared AppConstants.promotionList. refreshList then puts a Home row at index 0 and an Office row
 * at index 1 before attaching a fresh FavouritesAdapter. Picking a row with an address outside the
 * Profile flow returns it to the caller, while add and edit go to AddEditFavourites under request
 * code 2000, whose OK result triggers a reload.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the ResponseListener for every WebServiceApi it creates, so list loads and deletes
 * both arrive in onResponse and are told apart by response.method.
 */
public class FavouritesActivity extends BaseActivity implements ResponseListener
{

    @BindView(R.id.addFavouries)
    Button addFavouries;
    @BindView(R.id.favoritesList)
    ListView favoritesList;
    LinearLayout contentLayout;
    FavoriteAddress selectedFavourite;
    /**
     * Default until setupViews replaces it with the "From" extra; the code compares it
     * case-insensitively against "Profile" and "PickupLocation".
     */
    String fromScreen = "Profile";

    /**
     * Height of the last card measured in the pre-Lollipop layout callback; all rows share it, so
     * each measurement overwrites it.
     */
    int cardHeight = 0;


    /**
     * Builds the Home row from AppConstants.currentBookingInfo, or gives it only its name when
     * that address is empty, which makes getView draw it as an "Add Home" placeholder. It must run
     * before addOfficeFavourite: on [A, B] it gives [Home, A, B], then Office at index 1 gives
     * [Home, Office, A, B]; on an empty list, inserting Office at index 1 first would throw
     * IndexOutOfBoundsException.
     */
    private void addHomeFavourite() {
        FavoriteAddress favouriteItem = new MsgDataResponse().new FavoriteAddress();

        if(!AppConstants.currentBookingInfo.address.equalsIgnoreCase("")) {
            favouriteItem.setAddress(AppConstants.currentBookingInfo.address);
            favouriteItem.setLatitude(AppConstants.currentBookingInfo.latitude);
            favouriteItem.setLongitude(AppConstants.currentBookingInfo.longitude);
            favouriteItem.setAddressName("Home");
            // Id 0 marks a locally built row; removeHomeOfficeRows looks for it, and
            // deleteFavourite sends no request for it.
            favouriteItem.setFavoriteAddressesId(0);

            AppConstants.promotionList.add(0,favouriteItem);
        } else {
            favouriteItem.setAddressName("Home");
            AppConstants.promotionList.add(0,favouriteItem);
        }
    }

    /**
     * Same as addHomeFavourite, but built from AppConstants.lastBookingInfo and named Office.
     */
    private void addOfficeFavourite() {
        FavoriteAddress favouriteItem = new MsgDataResponse().new FavoriteAddress();

        if(!AppConstants.lastBookingInfo.address.equalsIgnoreCase("")) {
            favouriteItem.setAddress(AppConstants.lastBookingInfo.address);
            favouriteItem.setLatitude(AppConstants.lastBookingInfo.latitude);
            favouriteItem.setLongitude(AppConstants.lastBookingInfo.longitude);
            favouriteItem.setAddressName("Office");
            favouriteItem.setFavoriteAddressesId(0);

            AppConstants.promotionList.add(1,favouriteItem);
        } else {
            favouriteItem.setAddressName("Office");
            AppConstants.promotionList.add(1,favouriteItem);
        }
    }


    /**
     * Drops the Home and Office rows left at index 0 and 1 by an earlier refreshList, so that
     * refreshList can insert them again without duplicating them.
     */
    private void removeHomeOfficeRows() {
        if (AppConstants.promotionList.size() > 1
                && "Office".equals(AppConstants.promotionList.get(1).getAddressName())
                && AppConstants.promotionList.get(1).getFavoriteAddressesId() == 0
                && "Home".equals(AppConstants.promotionList.get(0).getAddressName())
                && AppConstants.promotionList.get(0).getFavoriteAddressesId() == 0) {
            // Index 1 is removed first; removing 0 first would shift Office down to index 0, and
            // the second call would then hit the first real favourite.
            AppConstants.promotionList.remove(1);
            AppConstants.promotionList.remove(0);
        }
    }

    /**
     * Only removes a favourite the server knows, that is one with a non-zero id; the result
     * arrives in onResponse as WS_DELETE_FAVORITE_ADDRESS. The loader shown here stays up through
     * a successful reload, because loadFavourites(false) shows no second loader and refreshList
     * hides this one.
     */
    final void deleteFavourite() {
        if (selectedFavourite.getFavoriteAddressesId() != 0) {
            messageHelper.showLoader("");
            WebServiceApi api = new WebServiceApi(this, this);
            api.deleteFavoriteAddress(String.valueOf(selectedFavourite.getFavoriteAddressesId()));
        }
    }

    /**
     * The progress flag controls only whether a loader is shown; refreshList hides it once
     * onResponse has handled the reply.
     */
    private void loadFavourites(boolean progress) {
        if(progress) {
            messageHelper.showLoader("");
        }

        WebServiceApi api = new WebServiceApi(this, this);
        api.getFavoriteAddress(0);
    }

    @Override
    public void setupViews()
    {
        // The favourites layout is added to midLayout before ButterKnife.bind, so the bound ids
        // inside it can be found.
        contentLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_favourites, null);
        midLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        // Requires the launching intent to carry extras with a "From" string; every later
        // comparison against fromScreen depends on it being non-null.
        fromScreen = getIntent().getExtras().getString("From");

        addFavouries.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FavoriteAddress favouriteItem = new MsgDataResponse().new FavoriteAddress();
                // Id -1 marks a brand-new favourite for AddEditFavourites, distinct from the id 0
                // given to the locally built Home and Office rows.
                favouriteItem.setFavoriteAddressesId(-1);
                // When reached from the pickup screen, the new favourite starts with the pickup
                // address and coordinates taken from the "PickUp", "Lat" and "Lang" extras.
                if(fromScreen.equalsIgnoreCase("PickupLocation")) {
                    favouriteItem.setAddress(getIntent().getExtras().getString("PickUp"));
                    favouriteItem.setLatitude(getIntent().getExtras().getDouble("Lat"));
                    favouriteItem.setLongitude(getIntent().getExtras().getDouble("Lang"));
                }

                Intent intent = new Intent(FavouritesActivity.this, AddEditFavourites.class);
                intent.putExtra("edit", false);
                intent.putExtra("From", fromScreen);
                intent.putExtra("favourite", favouriteItem);
                startActivityForResult(intent, 2000);
                // Only the non-Profile flow logs this add event.
                if(!fromScreen.equalsIgnoreCase("Profile")) {
                    trackEvent5("Click_Main_EditFavourites_MarkOther");
                }
            }
        });

        setupHeader("Favourites", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        }, true, true, "");

        loadFavourites(true);
    }


    @Override
    public void onResponse(ServiceResponse response)
    {
        // Cases for the list load: code 0 with data empties the list; code -1 with data finishes
        // the activity; null data keeps the list after removing the previous Home and Office rows;
        // any other code with a MsgDataResponse replaces the list with its data. Every case then
        // reaches refreshList, which puts Home and Office in front again.
        if (response.method == ApiMethod.WS_GET_FAVORITE_ADDRESS)
        {
            if (response.messageCode == 0 || response.messageCode == -1
                || response.data == null)
            {
                if (response.messageCode == 0 && response.data != null)
                {
                    AppConstants.promotionList.clear();
                } else if (response.messageCode == -1 && response.data != null)
                {
                    finish();
                } else
                {
                    // Here the list still holds the Home and Office rows from the last
                    // refreshList, and refreshList below inserts them again.
                    removeHomeOfficeRows();
                }
            } else
            {
                if (response.data instanceof MsgDataResponse
                        && response.data != null)
                {
                    AppConstants.promotionList.clear();
                    // The list reference is replaced with the one from the response, so getCount
                    // and getItem in the adapter that refreshList sets read that list.
                    AppConstants.promotionList = ((MsgDataResponse)response.data).getData();
                }
            }

            refreshList();
        } else if (response.method == ApiMethod.WS_DELETE_FAVORITE_ADDRESS)
        {
            // For a delete, codes 0 and -1 or missing data only hide the loader and stop here, so
            // the list is not reloaded.
            if (response.messageCode == 0 || response.messageCode == -1
                    || response.data == null)
            {
                if (response.messageCode == 0 && response.data != null)
                {
                    messageHelper.hideLoader();
                } else if (response.messageCode == -1 && response.data != null)
                {
                  messageHelper.hideLoader();
                } else
                {
                    messageHelper.hideLoader();
                }
                return;
            }
            // Only a String "true", in any letter case, counts as success and triggers a reload
            // with no new loader; any other data just hides the loader.
            if(response.data instanceof String && ((String)response.data).equalsIgnoreCase("true")) {
                loadFavourites(false);
            } else {
                messageHelper.hideLoader();
            }
        }


    }


    /**
     * The list and ListView are changed through runOnUiThread; the worker thread only posts that
     * work. Each call inserts Home and Office and sets a new adapter, so callers must first clear,
     * replace or strip the list, or the rows would appear twice.
     */
    public void refreshList()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        addHomeFavourite();
                        addOfficeFavourite();
                        // After the two inserts the list holds at least two rows, so this always
                        // sets the adapter.
                        if(AppConstants.promotionList.size() > 0) {
                            favoritesList.setAdapter(new FavouritesAdapter());
                        }
                        messageHelper.hideLoader();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends an AppsFlyer event named by the tag with its spaces removed, carrying the current time
     * in milliseconds under "DateTime"; an empty or null tag sends nothing.
     */
    public void trackEvent5(String tag){
        if(!TextUtils.isEmpty(tag)){
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), tag.replaceAll(" ", ""), eventValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 is shared by every add and edit launch; only an OK result reloads, and
        // it shows a loader.
        if(requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            loadFavourites(true);
        }
    }

    public class FavouritesAdapter extends BaseAdapter
    {
        // Gives the separate listener classes access to the activity.
        final FavouritesActivity activity = FavouritesActivity.this;

        @Override
        public int getCount()
        {
            // Reads the shared list on each call, so the adapter reflects whatever promotionList
            // holds at that moment, including the Home and Office rows at 0 and 1.
            return AppConstants.promotionList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return AppConstants.promotionList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are just positions; they are not the favourite ids.
            return position;
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewgroup)
        {
            ViewHolder holder;
            // A recycled view reuses its ViewHolder from the tag, so every visibility, tag and
            // listener below is set again for each row, or it would keep the state of the row it
            // showed before.
            if (view == null)
            {
                view = LayoutInflater.from(FavouritesActivity.this).inflate(
                        R.layout.favourite_content, null);

                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }
            final FavoriteAddress favorite = AppConstants.promotionList.get(position);
            // Rows with an address show title, address and the option button; rows without one,
            // such as an unset Home or Office, show "Add <name>" with the arrow instead.
            if (!TextUtils.isEmpty(favorite.getAddress()))
            {
                holder.title.setVisibility(View.VISIBLE);
                holder.address.setVisibility(View.VISIBLE);
                holder.layout1.setVisibility(View.VISIBLE);
                holder.editText1.setVisibility(View.GONE);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(favorite.getAddress())) {
                            // The icon picks the place only outside the Profile flow; in the
                            // Profile flow it does nothing.
                            if(!getIntent().getExtras().getString("From").equalsIgnoreCase("Profile")) {
                                SelectedPlace pickup = new SelectedPlace();
                                pickup.address = favorite.getAddress();
                                pickup.latitude = favorite.getLatitude();
                                pickup.longitude = favorite.getLongitude();
                                Intent intent = new Intent();
                                intent.putExtra("place_do", pickup);
                                setResult(Activity.RESULT_OK, intent);
                                hideKeyBoard(v);
                                finish();
                            }
                        }
                    }
                });

                holder.title.setText(favorite.getAddressName());
                holder.address.setText(favorite.getAddress());
                holder.optionArrow.setVisibility(View.GONE);
                holder.option.setVisibility(View.VISIBLE);
                // Tag 1 marks the option button of a row with an address; the check further down
                // and OptionsClickListener both parse it.
                holder.option.setTag(1);
            } else
            {
                holder.title.setVisibility(View.GONE);
                holder.address.setVisibility(View.GONE);

                holder.editText1.setVisibility(View.VISIBLE);
                holder.layout1.setVisibility(View.GONE);
                holder.optionArrow.setVisibility(View.VISIBLE);
                holder.optionArrow.setTag(0);
                holder.option.setVisibility(View.GONE);
                holder.editText1.setText("Add " + favorite.getAddressName());
            }

            // Before Lollipop the card's corner radius is set to a quarter of its measured height;
            // for example, a 90 px card gets radius 22 after integer division.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.cardFavourite.setUseCompatPadding(true);
                holder.cardFavourite.setPreventCornerOverlap(false);
                final ViewHolder cardHolder = holder;
                ViewTreeObserver vto = holder.cardFavourite.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cardHeight = cardHolder.cardFavourite.getHeight();


                        // The listener removes itself, so the radius is set once per registration
                        // rather than on every layout pass.
                        cardHolder.cardFavourite.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        cardHolder.cardFavourite.setRadius(cardHeight/4);
                    }
                });
            }

            // This row listener stays in place only on the popup path; the else branch below
            // replaces it with a direct edit listener.
            view.setOnClickListener(new FavouriteClickListener(this, holder, position, favorite));

            final ViewHolder clickHolder = holder;
            // If clicking on edittext.
            holder.editText1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the "Add ..." text selects the place if the row has an address and
                    // the flow is not Profile; otherwise, on a row whose arrow is visible, it
                    // starts adding this Home, Office or other favourite.
                    if(!TextUtils.isEmpty(favorite.getAddress()) && !getIntent().getExtras().getString("From").equalsIgnoreCase("Profile")) {
                        SelectedPlace pickup = new SelectedPlace();
                        pickup.address = favorite.getAddress();
                        pickup.latitude = favorite.getLatitude();
                        pickup.longitude = favorite.getLongitude();
                        Intent intent = new Intent();
                        intent.putExtra("place_do", pickup);
                        setResult(Activity.RESULT_OK, intent);
                        hideKeyBoard(v);
                        finish();
                    } else {
                        if(clickHolder.optionArrow.getVisibility() == View.VISIBLE) {
                            if(position == 0) {
                                clickHolder.icon.setImageResource(R.drawable.home);
                            } else if(position == 1) {
                                clickHolder.icon.setImageResource(R.drawable.office);
                            } else {
                                clickHolder.icon.setImageResource(R.drawable.location_hilighted);
                            }
                            // As in FavouriteEditClickListener, the pickup values are copied into
                            // the listed favourite object itself before launching.
                            if(fromScreen.equalsIgnoreCase("PickupLocation")) {
                                favorite.setAddress(getIntent().getExtras().getString("PickUp"));
                                favorite.setLatitude(getIntent().getExtras().getDouble("Lat"));
                                favorite.setLongitude(getIntent().getExtras().getDouble("Lang"));
                            }
                            Intent intent = new Intent(FavouritesActivity.this, AddEditFavourites.class);
                            intent.putExtra("edit", false);
                            intent.putExtra("From", fromScreen);
                            intent.putExtra("favourite", favorite);
                            startActivityForResult(intent, 2000);
                            if(favorite.getAddressName().equalsIgnoreCase("Home")) {
                                if(fromScreen.equalsIgnoreCase("Profile")) {
                                    trackEvent5("Click_Menu_Profile_EditFavourites_MarkHome");
                                } else {
                                    trackEvent5("Click_Main_EditFavourites_MarkHome");
                                }
                            }else {
                                if(fromScreen.equalsIgnoreCase("Profile")) {
                                    trackEvent5("Click_Menu_Profile_EditFavourites_MarkOffice");
                                } else {
                                    trackEvent5("Click_Main_EditFavourites_MarkOffice");
                                }
                            }
                        }
                    }
                }
            });

            // A tag of 1 sends the row down the popup path; rows that reach the else branch get
            // direct add listeners on both the row and the option button.
            if (holder.option != null && holder.option.getTag() != null && Integer.parseInt(holder.option.getTag().toString()) == 1)
            {
                PopupMenu popup = new PopupMenu(FavouritesActivity.this, holder.option, Gravity.RIGHT);
                Menu menu = popup.getMenu();
                holder.option.setImageResource(R.drawable.moreoptions);
                menu.add("Edit");
                // Home (0) and Office (1) can only be edited; Delete is added only for rows from
                // index 2 on.
                if(position == 0) {
                    holder.icon.setImageResource(R.drawable.home);
                } else if(position == 1) {
                    holder.icon.setImageResource(R.drawable.office);
                } else {
                    menu.add("Delete");
                    holder.icon.setImageResource(R.drawable.location_hilighted);
                }
                // The popup is built once per getView call, and OptionsClickListener shows it on
                // each tap.
                holder.option.setOnClickListener(new OptionsClickListener(this, popup, favorite));
            } else {
                if(position == 0) {
                    holder.icon.setImageResource(R.drawable.home);
                } else if(position == 1) {
                    holder.icon.setImageResource(R.drawable.office);
                } else {
                    holder.icon.setImageResource(R.drawable.location_hilighted);
                }
                // Tapping anywhere on the row opens AddEditFavourites in add mode for this
                // favourite, prefilled with the pickup values in the PickupLocation flow.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fromScreen.equalsIgnoreCase("PickupLocation")) {
                            favorite.setAddress(getIntent().getExtras().getString("PickUp"));
                            favorite.setLatitude(getIntent().getExtras().getDouble("Lat"));
                            favorite.setLongitude(getIntent().getExtras().getDouble("Lang"));
                        }
                        Intent intent = new Intent(FavouritesActivity.this, AddEditFavourites.class);
                        intent.putExtra("edit", false);
                        intent.putExtra("From", fromScreen);
                        intent.putExtra("favourite", favorite);
                        startActivityForResult(intent, 2000);
                        if(favorite.getAddressName().equalsIgnoreCase("Home")) {
                            if(fromScreen.equalsIgnoreCase("Profile")) {
                                trackEvent5("Click_Menu_Profile_EditFavourites_MarkHome");
                            } else {
                                trackEvent5("Click_Main_EditFavourites_MarkHome");
                            }
                        }else {
                            if(fromScreen.equalsIgnoreCase("Profile")) {
                                trackEvent5("Click_Menu_Profile_EditFavourites_MarkOffice");
                            } else {
                                trackEvent5("Click_Main_EditFavourites_MarkOffice");
                            }
                        }
                    }
                });

                // The option button does the same as the row tap above.
                holder.option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fromScreen.equalsIgnoreCase("PickupLocation")) {
                            favorite.setAddress(getIntent().getExtras().getString("PickUp"));
                            favorite.setLatitude(getIntent().getExtras().getDouble("Lat"));
                            favorite.setLongitude(getIntent().getExtras().getDouble("Lang"));
                        }
                        Intent intent = new Intent(FavouritesActivity.this, AddEditFavourites.class);
                        intent.putExtra("edit", false);
                        intent.putExtra("From", fromScreen);
                        intent.putExtra("favourite", favorite);
                        startActivityForResult(intent, 2000);
                        if(favorite.getAddressName().equalsIgnoreCase("Home")) {
                            if(fromScreen.equalsIgnoreCase("Profile")) {
                                trackEvent5("Click_Menu_Profile_EditFavourites_MarkHome");
                            } else {
                                trackEvent5("Click_Main_EditFavourites_MarkHome");
                            }
                        }else {
                            if(fromScreen.equalsIgnoreCase("Profile")) {
                                trackEvent5("Click_Menu_Profile_EditFavourites_MarkOffice");
                            } else {
                                trackEvent5("Click_Main_EditFavourites_MarkOffice");
                            }
                        }
                    }
                });
            }

            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but the method keeps running, so the event
        // below is still logged.
        super.onBackPressed();
        if(fromScreen.equalsIgnoreCase("Profile")) {
            trackEvent5("Menu_Profile_EditFavourites_Back");
        } else {
            trackEvent5("Main_EditFavourites_Back");
        }
    }

    class ViewHolder
    {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.address)
        TextView address;

        @BindView(R.id.editText1)
        TextView editText1;

        @BindView(R.id.option)
        ImageView option;

        @BindView(R.id.optionArrow)
        ImageView optionArrow;

        @BindView(R.id.layout1)
        LinearLayout layout1;

        @BindView(R.id.cardFavourite)
        CardView cardFavourite;

        public ViewHolder(View v)
        {
            ButterKnife.bind(this, v);
        }
    }
}
