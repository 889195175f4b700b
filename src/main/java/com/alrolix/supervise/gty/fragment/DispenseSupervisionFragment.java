/*
 * Runs an on-site inspection form for a pollution source: field values go through a view binder,
 * photos are kept as evidence, the device location is recorded, and the finished record is
 * uploaded with the image files attached. When the view is created, it registers receivers for
 * polluter and region selection, starts a location request and offers to resume today's
 * unsubmitted cached record. The location result fills the address, picks a matching region and
 * queries nearby records, which are shown in a popup. On submit, the required fields are checked,
 * the form is packed into a SuperviseRecord and the record is saved locally whether the upload
 * succeeds or fails. The fields mExistRecord, polluter and region carry state from these paths
 * into packRecord, while delayed runnables set default values and size the evidence grid after
 * layout.
 */
package com.alrolix.supervise.gty.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alrolix.supervise.gty.BaseFragment;
import com.alrolix.supervise.gty.FragmentAction;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SelectPolluterActivity;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.bean.Evidence;
import com.alrolix.supervise.gty.bean.Polluter;
import com.alrolix.supervise.gty.bean.Region;
import com.alrolix.supervise.gty.bean.SuperviseRecord;
import com.alrolix.supervise.gty.bean.TimeRecord;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.net.UploadParams;
import com.alrolix.supervise.gty.utils.ImageHelper;
import com.alrolix.supervise.gty.view.AlertDialog;
import com.alrolix.supervise.gty.view.RichButtonView;
import com.alrolix.supervise.gty.view.RichClickView;
import com.alrolix.supervise.gty.view.RichEditView;
import com.alrolix.supervise.gty.view.RichListDialogView;
import com.alrolix.supervise.gty.view.RichRadioView;
import com.alrolix.supervise.gty.view.RichSelectorView;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.util.LocationHelper;
import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.android.platform.util.ViewUtils;
import com.fenrito.android.platform.view.AutoLineFeedLayout;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.android.platform.view.UniversalAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排污现场检查
 */
@FragmentAction(action = SuperviseIntent.ACTION_DISPENSE_SUPERVISION)
public class DispenseSupervisionFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Menu item id, used both when adding the submit action and when recognising it in
     * onOptionsItemSelected.
     */
    private final int MENU_ID_SUBMIT = 31;

    /**
     * Row that shows the located address; clicking it toggles the nearby-record popup, and the
     * nearby query hides the row when it finds nothing.
     */
    private View layoutAddress;

    private TextView mTxtAddress;

    private RichButtonView mEditID;

    private RichClickView mEditName;

    private RichEditView mEditAddress;

    private RichSelectorView mEditProcessor;// 处理人

    private RichListDialogView mIllegalActions;// 违法类型

    private RichListDialogView mRecommendations;// 纠正措施

    /**
     * When checked, the illegal type and the corrective measures become required fields, through
     * the listener set in onViewCreated.
     */
    private RichRadioView mExistProblem;// 是否发现问题

    /**
     * Binder over the whole inflated view; recursiveFetchJson and recursiveBindData move form
     * values to and from JSON by key, and getNotEmptyMsg reports the required-field message after
     * a fetch.
     */
    private CustomViewBinder mViewBinder;

    /**
     * Built lazily on the first non-empty nearby result and then reused, so later results never
     * replace its list.
     */
    private PopupWindow mNearbyWindow;

    /**
     * Fixed when the fragment is constructed; packRecord uses it as the record's creation and
     * start time.
     */
    private Date mSuperviseStart;

    /**
     * Record being continued; it is set when a cache is resumed, on each submit and on each pause
     * save, and packRecord copies its xh, cjr and cjsj so the same local row is updated rather
     * than a new one added.
     */
    private SuperviseRecord mExistRecord = null;

    /**
     * True from the moment submit is pressed until the upload fails; while true, pause caching and
     * the exit prompt are both skipped.
     */
    private boolean isDoSubmitted = false;

    /**
     * Evidence keyed by ascending integers assigned in onActivityResult, so valueAt order follows
     * insertion order and matches the order of the thumbnail tiles.
     */
    private SparseArray<Evidence> mEvidences = new SparseArray<>();

    private final int mEvidenceColumnCount = 4;

    /**
     * Both stay at -1 until the delayed measurement in initEvidenceItemDimenDelay runs; tiles
     * built before then would get a -1 size.
     */
    private int mColumnWidth = -1, mEvidenceItemMargin = -1;

    private static final int REQUEST_IMAGE_PICK = 0X10F;

    private AutoLineFeedLayout mEvidenceContainer;

    /**
     * The start time is taken here, so it reflects when the fragment object was created, not when
     * its view first appears.
     */
    public DispenseSupervisionFragment() {
        mSuperviseStart = new Date();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the two registrations in onViewCreated; each view lifecycle registers once
        // and unregisters once.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(regionSelectedReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("现场检查");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_dispense_supervision, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // --------View初始化--------
        layoutAddress = findViewAutoConvert(view, R.id.layout_address);
        mTxtAddress = findViewAutoConvert(view, R.id.location_address);

        mEditID = findViewAutoConvert(view, R.id.wrybh);
        mEditName = findViewAutoConvert(view, R.id.wrymc);
        mEditAddress = findViewAutoConvert(view, R.id.wrydz);

        mExistProblem = findViewAutoConvert(view, R.id.is_exist_problem);

        mEditProcessor = findViewAutoConvert(view, R.id.task_processor);
        mIllegalActions = findViewAutoConvert(view, R.id.inspect_illegal_type);
        mRecommendations = findViewAutoConvert(view, R.id.inspect_solution);

        mEvidenceContainer = findViewAutoConvert(view, R.id.evidences_container);

        // The button beside the id field fills it with a fixed value rather than opening a picker.
        mEditID.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditID.setBindValue("000000000000000000");
            }
        });

        // Does nothing until the nearby popup has been built by a non-empty nearby query.
        View.OnClickListener addressClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNearbyWindow != null) {
                    if (mNearbyWindow.isShowing()) {
                        mNearbyWindow.dismiss();
                    } else {
                        // Anchored below the parent of the address text, so the popup drops under
                        // the whole address row.
                        mNearbyWindow.showAsDropDown((ViewGroup) mTxtAddress.getParent());
                    }
                }
            }
        };

        layoutAddress.setOnClickListener(addressClickListener);

        // Setting a not-empty message makes a field required for the binder's validation; setting
        // null makes it optional again.
        mExistProblem.addOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIllegalActions.getBindHandler().setNotEmptyMsg(getString(R.string.inspect_wflx_not_empty));
                    mRecommendations.getBindHandler().setNotEmptyMsg(getString(R.string.inspect_solution_not_empty));
                } else {
                    mIllegalActions.getBindHandler().setNotEmptyMsg(null);
                    mRecommendations.getBindHandler().setNotEmptyMsg(null);
                }
            }
        });

        // --------Init View--------
        mViewBinder = new CustomViewBinder(view);

        // Both receivers must be registered before the location callback can broadcast a region
        // selection.
        getActivity().registerReceiver(receiver, new IntentFilter(SuperviseIntent.ACTION_ON_POLLUTER_SELECTED));
        getActivity().registerReceiver(regionSelectedReceiver, new IntentFilter(SuperviseIntent.ACTION_ON_REGION_SELECTED));

        // A scan span of 0 is set before starting, and mPinListener receives the result.
        LocationHelper.getInstance().setScanSpan(0);
        LocationHelper.getInstance().startLocation(mPinListener);

        // Runs synchronously, so any resume dialog appears before the delayed defaults below are
        // bound.
        tipForBindCache();

        initEvidenceItemDimenDelay();

        initDelay();
    }

    /**
     * After 100 ms, sets the processor field to the logged-in user's name and binds SFFXWT as "0",
     * the default for the problem-found radio.
     */
    private void initDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditProcessor.setBindValue(SystemConfig.getInstance().getLoginedUser().getName());

                JSONObject defaultData = new JSONObject();
                JsonUtils.put(defaultData, "SFFXWT", "0");
                mViewBinder.recursiveBindData(defaultData, true);
            }
        }, 100);
    }

    /**
     * 初始化证据View的宽高
     */
    private void initEvidenceItemDimenDelay() {
        mEvidenceContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A 10 dp gap is used both between tiles and between rows.
                mEvidenceItemMargin = DimensionUtils.dip2Px(getActivity(), 10);
                mEvidenceContainer.setHorizontalMargin(mEvidenceItemMargin);
                mEvidenceContainer.setVerticalMargin(mEvidenceItemMargin);

                int cw = mEvidenceContainer.getMeasuredWidth();
                // Four columns share the width left after three gaps and the left padding counted
                // for both sides; for example, a width of 1080, a margin of 30 and a padding of 24
                // give (1080 - 90 - 48) / 4 = 235 px per tile.
                mColumnWidth = (cw - mEvidenceItemMargin * (mEvidenceColumnCount - 1) - mEvidenceContainer.getPaddingLeft() * 2) / mEvidenceColumnCount;

                // Adds the add-photo tile, which stays the last child because photo tiles are
                // inserted in front of it.
                addEvidenceItem(null);
            }
        }, 300);
    }

    /**
     * A null argument appends the add-photo tile; an Evidence is inserted just before the last
     * child and gets a long-click for removal, so only photo tiles can be removed.
     */
    private void addEvidenceItem(Evidence e) {
        ImageView itemView = new ImageView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mColumnWidth, mColumnWidth);
        itemView.setLayoutParams(lp);
        itemView.setOnClickListener(this);

        if (e == null) {
            itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemView.setImageResource(R.drawable.icon_photo_add);
            mEvidenceContainer.addView(itemView);
        } else {
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.setOnLongClickListener(this);

            mEvidenceContainer.addView(itemView, mEvidenceContainer.getChildCount() - 1);
            // The image is loaded after the tile is attached, using the evidence's local file
            // path.
            ImageHelper.load(itemView, e.getLocalPath());
        }
    }

    /**
     * 添加菜单项
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_ID_SUBMIT, Menu.NONE, "提交");

        // Looked up by the id it was just added with, so the icon and always-visible flag apply to
        // the same item.
        menu.findItem(MENU_ID_SUBMIT)
                .setIcon(R.drawable.record_submit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Written by isRecordEffective and shown in a dialog when submit is refused.
     */
    private String notEmptyMsg;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (MENU_ID_SUBMIT == (item.getItemId())) {
            // 提交
            if (isRecordEffective()) {
                isDoSubmitted = true;
                submit();

            } else {
                createDialog(notEmptyMsg).show();
            }
        } else {
            // Only the submit item is handled here; every other item goes to the superclass.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Last location from mPinListener; it stays null if no fix has arrived, and the record then
     * has no coordinates.
     */
    private BDLocation mPinnedLocation;

    /**
     * Builds a record from the current form JSON, then overlays user, time, location, the previous
     * record's identity, the polluter ids, the region code and any open time record.
     */
    private SuperviseRecord packRecord() {
        JSONObject formData = new JSONObject();
        mViewBinder.recursiveFetchJson(formData);

        SuperviseRecord record = BeanUtil.convertJsonStr2Entity(formData.toString(), SuperviseRecord.class);
        String prefix = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        // The key is a 14-digit time stamp followed by a 36-character UUID, 50 characters in all;
        // it is overwritten below when a record is being continued.
        record.setXh(prefix + UUID.randomUUID().toString());

        // Both times have minute precision; start and creation time come from construction, while
        // end and modification time are now.
        final String dateStrStart = DateUtils.formatDate(mSuperviseStart, "yyyy-MM-dd HH:mm");
        String dateStrEnd = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");

        String yhid = SystemConfig.getInstance().getLoginedUser().getUserId();
        record.setCjr(yhid);
        record.setXgr(yhid);
        record.setActor(yhid);
        record.setCjsj(dateStrStart);
        record.setXgsj(dateStrEnd);
        record.setKssj(dateStrStart);
        record.setJssj(dateStrEnd);

        if (mPinnedLocation != null) {
            record.setLatitude(mPinnedLocation.getLatitude() + "");
            record.setLongitude(mPinnedLocation.getLongitude() + "");
        }

        // Runs after the defaults above, so a continued record keeps its original key, creator and
        // creation time, and saveOrUpdate then updates the same row.
        if (mExistRecord != null) {
            record.setXh(mExistRecord.getXh());
            record.setCjr(mExistRecord.getCjr());
            record.setCjsj(mExistRecord.getCjsj());
        }

        // The polluter comes from the selection broadcast or from a click in the nearby list;
        // without one, the ids stay as the form JSON left them.
        if (polluter != null) {
            record.setWryId(polluter.getWryId());
            record.setWrybh(polluter.getWrybh());
        }

        if (region != null) {
            record.setSsqx(region.getAreaCode());
        }

        // 时间记录
        try {
            // Links the first unfinished time record, if any; database errors are swallowed so
            // packing still returns a record.
            TimeRecord tr = DbHelper.getDao().selector(TimeRecord.class).where("IS_FINISH", "=", "0").findFirst();
            if (tr != null) {
                record.setTimeRecordId(tr.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }

    private void submit() {

        final SuperviseRecord record = packRecord();
        // Set before the upload so that a later pause or a second submit reuses this record's key.
        mExistRecord = record;

        JSONObject submitRecord = BeanUtil.entitys2JsonObj(record);

        UploadParams params = new UploadParams(ServiceType.SUBMIT_XCJC);
        params.addFormData("yhid", SystemConfig.getInstance().getLoginedUser().getUserId());
        params.addFormData("data", submitRecord.toString());

        // Each evidence file is attached under its parsed file name as the part name, sent as a
        // generic binary stream.
        if (mEvidences.size() > 0) {
            for (int i = 0; i < mEvidences.size(); i++) {
                Evidence e = mEvidences.valueAt(i);

                String fn = StringUtils.parseFileName(e.getLocalPath());
                params.addBodyParameter(fn, new File(e.getLocalPath()), "application/octet-stream");
            }
        }

        HttpTask submitTask = new HttpTask(getActivity(), "正在提交...");
        submitTask.uploadFile(params, new UploadResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject response) {
                // A result of "1" counts as success; the submitted flag is set before the local
                // save below, so the saved row carries it.
                if ("1".equals(response.optString("result"))) {
                    record.setSubmitted(true);
                    createDialog("提交成功", "确定", new AlertDialog.OnDialogViewClickListener() {
                        @Override
                        public boolean onNegativeViewClick() {
                            return true;
                        }

                        @Override
                        public boolean onPositiveViewClick() {
                            // Confirming the success dialog closes the hosting activity.
                            getActivity().finish();
                            return true;
                        }
                    }).show();
                } else {
                    // Clearing the flag lets pause caching, the exit prompt and a retry work
                    // again.
                    isDoSubmitted = false;
                    createDialog("提交失败：" + response.optString("message")).show();
                }

                // Saved in both branches, so the form survives a rejected submit just as it does a
                // network error.
                saveRecordLocal(record);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isDoSubmitted = false;
                saveRecordLocal(record);
                createDialog("服务开小差了，请稍后再试").show();
            }
        });
    }

    /**
     * Finds today's unsubmitted record with a non-empty name, matching xgsj by date prefix and
     * ordering by xgsj; it returns null when the table is missing or any error occurs.
     */
    private SuperviseRecord findCacheRecord() {
        SuperviseRecord record = null;

        try {
            SQLiteDao dao = DbHelper.getDao();
            if (dao.isTableExist(SuperviseRecord.class)) {
                String todayStr = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                record = dao.selector(SuperviseRecord.class)
                        .where("xgsj", "LIKE", todayStr + "%")
                        .and("wrymc", "!=", "")
                        .and("is_submit", "=", "0")
                        .orderBy("xgsj", true)
                        .findFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    private void saveRecordLocal(SuperviseRecord record) {
        try {
            SQLiteDao dao = DbHelper.getDao();
            // Inserts or updates by the record's key, which is why continued records keep their
            // xh; failures are only logged.
            dao.saveOrUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when already submitted, letting the back press proceed; otherwise it shows a
     * confirm dialog whose positive button finishes the activity, and returns true to consume the
     * press.
     */
    private boolean tipForExit() {
        boolean result = true;

        if (isDoSubmitted) {
            result = false;
        } else {
            AlertDialog dialog = createDialog("数据未提交，是否确定退出？", "退出", new AlertDialog.OnDialogViewClickListener() {
                @Override
                public boolean onNegativeViewClick() {
                    return true;
                }

                @Override
                public boolean onPositiveViewClick() {
                    getActivity().finish();
                    return true;
                }
            });
            dialog.show();
        }
        return result;
    }

    /**
     * Continuing binds the cached record into the form and adopts it as mExistRecord; cancelling
     * deletes the cached row by its key, so it is not offered again.
     */
    private void tipForBindCache() {
        final SuperviseRecord cacheRecord = findCacheRecord();

        if (cacheRecord != null) {
            String msg = "检测到您对[" + cacheRecord.getWrymc() + "]的检查未提交，是否继续检查？";
            createDialog(msg, "继续", "取消", new AlertDialog.OnDialogViewClickListener() {
                @Override
                public boolean onNegativeViewClick() {
                    try {
                        DbHelper.getDao().deleteById(SuperviseRecord.class, cacheRecord.getXh());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                @Override
                public boolean onPositiveViewClick() {
                    mExistRecord = cacheRecord;
                    bindJsonData(BeanUtil.entitys2JsonObj(cacheRecord));
                    return true;
                }
            }).show();
        }
    }

    /**
     * 使用Json数据绑定界面控件
     *
     * @param recordJson
     */
    private void bindJsonData(JSONObject recordJson) {
        // Binds every key of the JSON that matches a bound view; the second argument is true here
        // and in every other call.
        mViewBinder.recursiveBindData(recordJson, true);
    }

    /**
     * Fetches the form first so the binder's required-field message is current, then treats an
     * empty message as a valid form; the fetched JSON itself is discarded.
     */
    private boolean isRecordEffective() {
        JSONObject json = new JSONObject();
        mViewBinder.recursiveFetchJson(json);

        notEmptyMsg = mViewBinder.getNotEmptyMsg();

        return TextUtils.isEmpty(notEmptyMsg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Caches only a valid form that has not been submitted; the first save adopts the packed
        // record, so later pauses update the same row.
        if (!isDoSubmitted && isRecordEffective()) {
            mExistRecord = packRecord();
            saveRecordLocal(mExistRecord);
        }
    }

    /**
     * The popup is closed first if it is showing; otherwise an invalid or already submitted form
     * falls to the superclass, while a valid unsubmitted form gets the exit dialog and the press
     * is consumed; false is returned only when the superclass returns false.
     */
    @Override
    public boolean onBackPress() {
        boolean result = true;
        if (mNearbyWindow != null && mNearbyWindow.isShowing()) {
            mNearbyWindow.dismiss();
        } else if (!isRecordEffective() || !tipForExit()) {
            if (!super.onBackPress()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Posts the user id with longitude as jd and latitude as wd, and fills the nearby popup from
     * the data array.
     */
    private void queryNearbyRecord(BDLocation location) {
        //jd	经度 	String
        //wd	纬度 	String
        //yhid	用户id 	String

        InvokeParams params = new InvokeParams(ServiceType.QUERY_WRY_SITES_DATA);
        params.addQueryStringParameter("yhid", SystemConfig.getInstance().getLoginedUser().getUserId());
        params.addQueryStringParameter("jd", location.getLongitude() + "");
        params.addQueryStringParameter("wd", location.getLatitude() + "");

        HttpTask task = new HttpTask(getActivity());
        task.executePost(params, false, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject response) {
                boolean visible = false;
                if (response != null && "1".equals(response.optString("result"))) {
                    JSONArray itemArray = response.optJSONArray("data");

                    if (itemArray != null && itemArray.length() > 0) {
                        visible = true;
                        showNearbyRecord(itemArray);
                    }
                }

                // Hidden when the result is not "1" or the list is empty; on a network error the
                // visibility is left unchanged.
                layoutAddress.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Handles the location result: it stores the fix, shows the address, selects a region and
     * triggers the nearby query.
     */
    private LocationHelper.PinLocationListener mPinListener = new LocationHelper.PinLocationListener() {
        @Override
        public void onSucess(BDLocation location) {
            if (location != null) {
                // Also shared app-wide as the last known location.
                SystemConfig.getInstance().setLastLocation(location);
                mPinnedLocation = location;

                String address = location.getAddrStr();
                if (!TextUtils.isEmpty(address)) {
                    mTxtAddress.setText(address);

                    // Fills the address field only when it is empty, so text the user typed or a
                    // selected polluter's address is kept.
                    if (TextUtils.isEmpty(mEditAddress.getBindValue())) {
                        mEditAddress.setBindValue(address);
                    }

                    try {
                        // Matches the first region whose name contains the district, and routes it
                        // through the same broadcast a manual region choice uses, which sets
                        // region.
                        Region region = DbHelper.getDao().selector(Region.class).where("AREA_NAME", "LIKE", "%" + location.getDistrict() + "%").findFirst();
                        if (region != null) {
                            getActivity().sendBroadcast(new Intent(SuperviseIntent.ACTION_ON_REGION_SELECTED)
                                    .putExtra("REGION_RESULT", region));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The nearby query runs even when the fix carries no address text.
                queryNearbyRecord(location);
            }
        }

        // Failures are ignored, leaving mPinnedLocation null and the address row as laid out.
        @Override
        public void onFailure(int errorCode) {

        }
    };

    /**
     * The last child is always the add tile, so clicking it picks images; any other tile's child
     * index equals its valueAt position in mEvidences, because tiles are inserted in key order.
     */
    @Override
    public void onClick(View v) {
        int index = mEvidenceContainer.indexOfChild(v);
        if (index == mEvidenceContainer.getChildCount() - 1) {
            pickEvidence();
        } else {
            previewEvidence(index);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The index is taken at long-press time and removes both the evidence at that position and
        // the tile at the same child index.
        final int index = mEvidenceContainer.indexOfChild(v);
        createDialog("您是否要移除该证据？", "移除", new AlertDialog.OnDialogViewClickListener() {
            @Override
            public boolean onNegativeViewClick() {
                return true;
            }

            @Override
            public boolean onPositiveViewClick() {
                mEvidences.removeAt(index);
                mEvidenceContainer.removeViewAt(index);

                return true;
            }
        }).show();
        return true;
    }

    /**
     * A position equal to the evidence count is treated as the add slot; any lower position
     * previews that evidence.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == mEvidences.size()) {
            pickEvidence();
        } else {//查看证据
            previewEvidence(position);
        }
    }

    /**
     * Requests up to 10 images from the Camera bucket; the result arrives in onActivityResult.
     */
    private void pickEvidence() {
        Intent intent = new Intent(SuperviseIntent.ACTION_IMAGE_BROWSER);
        intent.putExtra("RESULT_NUM", 10);
        intent.putExtra("bucketName", "Camera");
        startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }

    /**
     * Opens a single image by its local path, with showType 2.
     */
    private void previewEvidence(int position) {
        Intent intent = new Intent(SuperviseIntent.ACTION_IMAGE_SHOW);
        intent.putExtra("showType", 2);
        intent.putExtra("image_paths", mEvidences.valueAt(position).getLocalPath());
        startActivity(intent);
    }

    /**
     * IMAGE_PATH holds comma-separated paths; paths already in the list are skipped, so picking
     * the same photo twice adds it once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            String[] paths = data.getStringExtra("IMAGE_PATH").split(",");
            for (String p : paths) {
                if (!isEvidenceExist(p)) {
                    Evidence e = new Evidence();
                    e.setEid(UUID.randomUUID().toString());
                    e.setName(FileUtils.parseFileName(p));
                    e.setLocalPath(p);

                    // 追加到末尾，键取当前最大键加一，避免移除后覆盖已有证据
                    int key = mEvidences.size() == 0 ? 0 : mEvidences.keyAt(mEvidences.size() - 1) + 1;
                    // For example, keys 0, 1 and 2 with 1 removed leave 0 and 2, so the next key
                    // is 3 and valueAt order still matches the tile order.
                    mEvidences.put(key, e);
                    addEvidenceItem(e);
                }
            }
        }
    }

    /**
     * Linear scan with exact string comparison of local paths.
     */
    private boolean isEvidenceExist(String path) {
        boolean result = false;
        for (int i = 0; i < mEvidences.size(); i++) {
            if (mEvidences.valueAt(i).getLocalPath().equals(path)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the popup only on its first call; the title sits at the top, the close button at the
     * bottom and the list between them, so later item arrays are ignored.
     */
    private void showNearbyRecord(JSONArray items) {
        if (mNearbyWindow == null) {
            mNearbyWindow = new PopupWindow(getActivity());
            mNearbyWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mNearbyWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mNearbyWindow.setOutsideTouchable(false);

            ColorDrawable bg = new ColorDrawable(Color.parseColor("#FFEDED"));
            mNearbyWindow.setBackgroundDrawable(bg);

            RelativeLayout parent = new RelativeLayout(getActivity());
            ViewGroup.LayoutParams parentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(parentLp);

            TextView txtTip = new TextView(getActivity());
            txtTip.setText("当前位置发现执法记录：");
            txtTip.setId(R.id.location_tip_title);
            RelativeLayout.LayoutParams txtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtLp.leftMargin = DimensionUtils.dip2Px(getActivity(), 10);
            txtTip.setLayoutParams(txtLp);
            parent.addView(txtTip);

            TextView txtClose = new TextView(getActivity());
            txtClose.setText("关闭");
            txtClose.setId(R.id.location_tip_close);
            txtClose.setGravity(Gravity.CENTER);
            txtClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txtClose.setTextColor(Color.WHITE);
            txtClose.setBackgroundColor(getResources().getColor(R.color.theme_color));
            int padding = DimensionUtils.dip2Px(getActivity(), 10);
            txtClose.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            txtClose.setLayoutParams(closeLp);
            parent.addView(txtClose);
            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNearbyWindow.dismiss();
                }
            });

            ListView listView = new ListView(getActivity());
            listView.setId(R.id.location_tip_list);
            listView.setDividerHeight(DimensionUtils.dip2Px(getActivity(), 1));
            RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listLp.addRule(RelativeLayout.BELOW, R.id.location_tip_title);
            listLp.addRule(RelativeLayout.ABOVE, R.id.location_tip_close);
            listView.setLayoutParams(listLp);

            // Copies the items once into a list the click handler also reads; the adapter shows
            // each item's title and detail.
            final List<JSONObject> data = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject json = items.optJSONObject(i);
                data.add(json);
            }

            UniversalAdapter<JSONObject> adapter = new UniversalAdapter<JSONObject>(getActivity(), data, R.layout.list_item_nearby) {
                @Override
                public void bindViewsData(int position, View convertView, JSONObject itemData) {
                    TextView txtTitle = ViewUtils.findViewAutoConvert(convertView, R.id.title);
                    TextView txtDistance = ViewUtils.findViewAutoConvert(convertView, R.id.distance);

                    txtTitle.setText(itemData.optString("title"));
                    txtDistance.setText(itemData.optString("detail"));
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mNearbyWindow.dismiss();

                    // Only the polluter's ids are replaced here; any other fields it already had
                    // are kept.
                    if (polluter == null) {
                        polluter = new Polluter();
                    }
                    polluter.setWryId(data.get(position).optString("WRYID"));
                    polluter.setWrybh(data.get(position).optString("WRYBH"));

                    // The whole item JSON is bound into the form, so keys matching form fields
                    // overwrite the current values.
                    bindJsonData(data.get(position));
                }
            });
            parent.addView(listView);

            mNearbyWindow.setContentView(parent);
        }
    }

    /**
     * Selected polluter; packRecord reads its ids, and both the selection broadcast and the nearby
     * list can set it.
     */
    private Polluter polluter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Replaces the polluter with the selected one and fills the id field with its
                // tyshxydm and the address field with its address.
                polluter = intent.getParcelableExtra(SelectPolluterActivity.SELECT_POLLUTER_RESULT);
                mEditID.setBindValue(polluter.getTyshxydm());
                mEditAddress.setBindValue(polluter.getWrydz());
            }
        }
    };

    /**
     * Region whose area code packRecord writes to ssqx; it is set by the region broadcast, whether
     * the region came from the location lookup or elsewhere.
     */
    private Region region;
    private BroadcastReceiver regionSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                region = intent.getParcelableExtra("REGION_RESULT");

            }
        }
    };
}
