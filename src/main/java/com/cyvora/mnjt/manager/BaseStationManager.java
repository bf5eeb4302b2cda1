/*
 * Collects nearby cell-tower data (type, MCC, MNC, area code, cell id, signal level) and keeps it
 * as a JSON array string in persistent key-value storage under key_base_station_info_list. fetch
 * runs fetchBaseStationInfo on a worker thread, at most once a minute unless forced.
 * fetchBaseStationInfo reads cells through TelephonyManager, feeds them to updateBaseStationInfo,
 * and registers a PhoneStateListener on the main thread so later location changes refresh the same
 * data. parseAndSaveCellInfo turns the shared mAllCellInfoList, or before API 26 the single
 * mBaseStationInfo, into at most ten entries; sortCellInfo orders them strongest first and the
 * result overwrites the cache. getCellInfo prefers XMParam's value and otherwise reads that cache.
 */
package com.cyvora.mnjt.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyvora.mnjt.bean.BaseStationInfo;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.util.XMThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseStationManager {
    private static final String TAG = BaseStationManager.class.getSimpleName();
    private static volatile BaseStationManager instance;
    /**
     * Static, and taken from whichever Context created the singleton; every fetch and listener
     * path uses it.
     */
    private static TelephonyManager mTelephonyManager;
    /**
     * The single cell read through the pre-API-26 CellLocation path. parseAndSaveCellInfo falls
     * back to it when no CellInfo list is usable.
     */
    private static BaseStationInfo mBaseStationInfo;
    private Context mContext;
    /**
     * The latest CellInfo snapshot, replaced as a whole by updateBaseStationInfo. Copy-on-write
     * lets parseAndSaveCellInfo iterate over a stable snapshot even if another thread replaces the
     * contents.
     */
    private CopyOnWriteArrayList<CellInfo> mAllCellInfoList = new CopyOnWriteArrayList<>();
    /**
     * Used to build the PhoneStateListener on the main thread; the fetch work itself runs on an
     * executor thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PhoneStateListener mStateListener;
    /**
     * Stops fetches from overlapping. fetch sets it, and the worker task clears it when it ends,
     * whether or not the fetch succeeded.
     */
    private AtomicBoolean isFetching = new AtomicBoolean(false);
    /**
     * Time of the last successful fetch. It starts at 0, so the first fetch is never throttled.
     */
    private long mFetchStartTime;

    /**
     * The first creation also starts a non-forced background fetch, so the cache begins filling
     * before any caller asks. Later calls ignore the context argument.
     */
    public static BaseStationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseStationManager.class) {
                if (instance == null) {
                    instance = new BaseStationManager(context);
                    instance.fetch(false);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the application context, so the singleton does not hold on to an Activity.
     */
    private BaseStationManager(Context context) {
        mContext = context.getApplicationContext();
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns XMParam's base-station value when the SDK is initialised and Utils.trimToEmptyNull
     * reports false for that value. Otherwise it starts a throttled background fetch and returns
     * the cached string at once. That string reflects an earlier fetch, not the one just started,
     * and is "" when nothing is cached. Exceptions are swallowed and also fall through to the
     * cache.
     */
    public String getCellInfo() {
        String cellInfo;
        try {
            if (XMGlobal.isSdkInit()) {
                cellInfo = XMParam.getBaseStation();
                if (!Utils.trimToEmptyNull(cellInfo)) {
                    return cellInfo;
                }
            }
            fetch(false);
        } catch (Exception e) {
        }
        cellInfo = AppCompatMMKV.decodeString("key_base_station_info_list", "");
        return cellInfo;
    }

    /**
     * Orders entries by their "ss" field, strongest first; an entry without the field counts as 0
     * through optInt. Example: ss values 12, 30 and 5 come out as 30, 12, 5. Equal values keep
     * their relative order because Collections.sort is stable. A null or empty array yields an
     * empty string.
     */
    private String sortCellInfo(JSONArray array) {
        String cellInfo = "";
        try {
            if (array != null && array.length() > 0) {
                List<JSONObject> jsonObjectList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    jsonObjectList.add(array.optJSONObject(i));
                }
                //order
                Collections.sort(jsonObjectList, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        int ss1 = 0;
                        int ss2 = 0;
                        // A null element (optJSONObject gives null for non-object items) throws
                        // here and is caught, leaving both strengths at 0 for that comparison.
                        try {
                            ss1 = o1.optInt("ss");
                            ss2 = o2.optInt("ss");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ss1 < ss2) {
                            return 1;
                        } else if (ss1 == ss2) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                // Rebuilds the array in sorted order because JSONArray cannot be sorted in place.
                array = new JSONArray();
                for (JSONObject jsonObject : jsonObjectList) {
                    array.put(jsonObject);
                }
            }
            if (array != null && array.length() > 0) {
                cellInfo = array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellInfo;
    }

    /**
     * On API 26 and above, converts mAllCellInfoList into at most ten BaseStationInfo entries.
     * Below that level, or with an empty list, it uses the single mBaseStationInfo instead. The
     * sorted JSON always overwrites the cache, so an empty result replaces earlier data with an
     * empty string.
     */
    private void parseAndSaveCellInfo() {
        JSONArray jsonArray = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAllCellInfoList != null && !mAllCellInfoList.isEmpty()) {
                jsonArray = new JSONArray();
                try {
                    int count = 0;
                    for (CellInfo cellInfo : mAllCellInfoList) {
                        if (cellInfo == null) {
                            continue;
                        }
                        LG.i("doudou", "CellInfo: " + cellInfo.getClass().getSimpleName() + ", " + mAllCellInfoList.size());
                        // count rises only when an entry is added, so skipped cells do not use up
                        // the ten slots. The log line runs before this check, so the cell that
                        // hits the limit is logged before the loop stops.
                        if (count >= 10) {
                            break;
                        }
                        BaseStationInfo baseStationInfo = null;
                        if (cellInfo instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                            CellIdentityGsm identityGsm = gsm.getCellIdentity();
                            if (identityGsm == null) {
                                continue;
                            }
                            int lac = identityGsm.getLac();
                            int cid = identityGsm.getCid();
                            // Integer.MAX_VALUE is the platform's marker for an unavailable field
                            // (CellInfo.UNAVAILABLE), so cells missing their area or cell id are
                            // dropped.
                            if (checkMaxValue(lac) || checkMaxValue(cid)) {
                                continue;
                            }
                            baseStationInfo = new BaseStationInfo();
                            baseStationInfo.type = "gsm";
                            baseStationInfo.mcc = String.valueOf(identityGsm.getMcc());
                            baseStationInfo.mnc = String.valueOf(identityGsm.getMnc());
                            baseStationInfo.lac = String.valueOf(lac);
                            baseStationInfo.cid = String.valueOf(cid);
                            CellSignalStrengthGsm signalStrengthGsm = gsm.getCellSignalStrength();
                            if (signalStrengthGsm != null) {
                                baseStationInfo.ss = String.valueOf(signalStrengthGsm.getAsuLevel());
                            }
                        } else if (cellInfo instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) cellInfo;
                            CellIdentityLte identityLte = lte.getCellIdentity();
                            if (identityLte == null) {
                                continue;
                            }
                            int tac = identityLte.getTac();
                            int ci = identityLte.getCi();
                            if (checkMaxValue(tac) || checkMaxValue(ci)) {
                                continue;
                            }
                            baseStationInfo = new BaseStationInfo();
                            baseStationInfo.type = "lte";
                            baseStationInfo.mcc = String.valueOf(identityLte.getMcc());
                            baseStationInfo.mnc = String.valueOf(identityLte.getMnc());
                            // For LTE the tracking area code fills the lac slot and the cell
                            // identity fills the cid slot, so every cell type shares one field
                            // layout.
                            baseStationInfo.lac = String.valueOf(tac);
                            baseStationInfo.cid = String.valueOf(ci);
                            CellSignalStrengthLte signalStrengthLte = lte.getCellSignalStrength();
                            if (signalStrengthLte != null) {
                                baseStationInfo.ss = String.valueOf(signalStrengthLte.getAsuLevel());
                            }
                        } else if (cellInfo instanceof CellInfoCdma) {
                            CellInfoCdma cdmis = (CellInfoCdma) cellInfo;
                            CellIdentityCdma identityCdma = cdmis.getCellIdentity();
                            if (identityCdma == null) {
                                continue;
                            }
                            int networkId = identityCdma.getNetworkId();
                            int basestationId = identityCdma.getBasestationId();
                            if (checkMaxValue(networkId) || checkMaxValue(basestationId)) {
                                continue;
                            }
                            baseStationInfo = new BaseStationInfo();
                            // CDMA has no MCC here. The system id goes into mnc, the network id
                            // into lac and the base station id into cid.
                            baseStationInfo.type = "cdma";
                            baseStationInfo.mnc = String.valueOf(identityCdma.getSystemId());
                            baseStationInfo.lac = String.valueOf(networkId);
                            baseStationInfo.cid = String.valueOf(basestationId);
                            CellSignalStrengthCdma signalStrengthCdma = cdmis.getCellSignalStrength();
                            if (signalStrengthCdma != null) {
                                baseStationInfo.ss = String.valueOf(signalStrengthCdma.getAsuLevel());
                            }
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                            CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();
                            if (identityWcdma == null) {
                                continue;
                            }
                            int lac = identityWcdma.getLac();
                            int cid = identityWcdma.getCid();
                            if (checkMaxValue(lac) || checkMaxValue(cid)) {
                                continue;
                            }
                            baseStationInfo = new BaseStationInfo();
                            baseStationInfo.type = "wcdma";
                            baseStationInfo.mcc = String.valueOf(identityWcdma.getMcc());
                            baseStationInfo.mnc = String.valueOf(identityWcdma.getMnc());
                            baseStationInfo.lac = String.valueOf(lac);
                            baseStationInfo.cid = String.valueOf(cid);
                            CellSignalStrength signalStrengthWcdma = wcdma.getCellSignalStrength();
                            if (signalStrengthWcdma != null) {
                                baseStationInfo.ss = String.valueOf(signalStrengthWcdma.getAsuLevel());
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            baseStationInfo = parseHighApi(cellInfo);
                        }
                        if (baseStationInfo != null) {
                            jsonArray.put(baseStationInfo.getJSONObject());
                            count++;
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the loop early, but the entries already put into jsonArray
                    // are kept, then sorted and cached.
                    e.printStackTrace();
                }
            } else {
                jsonArray = getBaseStationInfoWithOldMethod();
            }
        } else {
            jsonArray = getBaseStationInfoWithOldMethod();
        }
        String finalResult = sortCellInfo(jsonArray);
        // 缓存
        AppCompatMMKV.encode("key_base_station_info_list", finalResult);
        LG.e(TAG, "parseAndSaveCellInfo: " + finalResult);
    }

    /**
     * For NR the tracking area code becomes lac and the physical cell id becomes cid, and only the
     * cell id is checked for the unavailable marker. MCC and MNC come from the string getters, so
     * they may be null when unknown. Any other CellInfo subtype returns null.
     */
    private BaseStationInfo parseHighApi(CellInfo cellInfo) {
        int lac;
        int cid;
        BaseStationInfo baseStationInfo = null;
        if (cellInfo instanceof CellInfoNr) {
            CellInfoNr nr = (CellInfoNr) cellInfo;
            CellIdentityNr identityNr = (CellIdentityNr) nr.getCellIdentity();
            if (identityNr == null) {
                return null;
            }
            lac = identityNr.getTac();
            cid = identityNr.getPci();
            if (checkMaxValue(cid)) {
                return null;
            }
            baseStationInfo = new BaseStationInfo();
            baseStationInfo.type = "5gnr";
            baseStationInfo.mcc = identityNr.getMccString();
            baseStationInfo.mnc = identityNr.getMncString();
            baseStationInfo.lac = String.valueOf(lac);
            baseStationInfo.cid = String.valueOf(cid);
            CellSignalStrength signalStrengthNr = nr.getCellSignalStrength();
            if (signalStrengthNr != null) {
                baseStationInfo.ss = String.valueOf(signalStrengthNr.getAsuLevel());
            }
        } else if (cellInfo instanceof CellInfoTdscdma) {
            CellInfoTdscdma tdscdma = (CellInfoTdscdma) cellInfo;
            CellIdentityTdscdma identityTdscdma = tdscdma.getCellIdentity();
            if (identityTdscdma == null) {
                return null;
            }
            lac = identityTdscdma.getLac();
            cid = identityTdscdma.getCid();
            if (checkMaxValue(lac) || checkMaxValue(cid)) {
                return null;
            }
            baseStationInfo = new BaseStationInfo();
            baseStationInfo.type = "tdscdma";
            baseStationInfo.mcc = identityTdscdma.getMccString();
            baseStationInfo.mnc = identityTdscdma.getMncString();
            baseStationInfo.lac = String.valueOf(lac);
            baseStationInfo.cid = String.valueOf(cid);
            CellSignalStrength signalStrengthTdscdma = tdscdma.getCellSignalStrength();
            if (signalStrengthTdscdma != null) {
                baseStationInfo.ss = String.valueOf(signalStrengthTdscdma.getAsuLevel());
            }
        }
        return baseStationInfo;
    }

    /**
     * Wraps mBaseStationInfo as a one-element array, or returns an empty array when it is null.
     */
    private JSONArray getBaseStationInfoWithOldMethod() {
        JSONArray array = new JSONArray();
        if (mBaseStationInfo != null) {
            array.put(mBaseStationInfo.getJSONObject());
        }
        return array;
    }

    /**
     * Returns at once when a fetch is running, or when the last successful fetch was under 60
     * seconds ago and force is false. Example: after a success at t=0, a call at t=30 s returns
     * and one at t=61 s runs. mFetchStartTime moves only on success, so a failed fetch, such as
     * one without location permission, lets the next call retry at once. synchronized makes the
     * checks and the setting of isFetching one step.
     */
    public synchronized void fetch(boolean force) {
        if (isFetching.get()) {
            return;
        }
        if (System.currentTimeMillis() - mFetchStartTime < 60 * 1000 && !force) {
            return;
        }
        isFetching.compareAndSet(false, true);
        XMThreadManager.execute(() -> {
            if (fetchBaseStationInfo(force)) {
                mFetchStartTime = System.currentTimeMillis();
            }
            isFetching.compareAndSet(true, false);
        });
    }

    /**
     * Returns false without touching telephony when the context, the TelephonyManager or
     * coarse-location permission is missing. Read errors inside the inner try are only printed and
     * still count as success, which starts the 60-second throttle.
     */
    private boolean fetchBaseStationInfo(boolean force) {
        try {
            Context context = mContext;
            if (context == null) {
                return false;
            }
            TelephonyManager telephonyManager = mTelephonyManager;
            if (telephonyManager == null) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            try {
                // With force on API 29 and above, it also asks for fresh cells. That answer
                // arrives later on the executor and goes through updateBaseStationInfo, while the
                // read below takes the current list right away.
                if (force && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mTelephonyManager.requestCellInfoUpdate(XMThreadManager.getExecutorService(), new TelephonyManager.CellInfoCallback() {
                        @Override
                        public void onCellInfo(@NonNull List<CellInfo> list) {
                            updateBaseStationInfo(list);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateBaseStationInfo(mTelephonyManager.getAllCellInfo());
                } else {
                    CellLocation cellLocation = mTelephonyManager.getCellLocation();
                    if (cellLocation != null) {
                        String operator = mTelephonyManager.getNetworkOperator();
                        if (cellLocation instanceof GsmCellLocation) {
                            mBaseStationInfo = parseGsmCell((GsmCellLocation) cellLocation, operator);
                        } else if (cellLocation instanceof CdmaCellLocation) {
                            mBaseStationInfo = parseCdmaCell((CdmaCellLocation) cellLocation, operator);
                        }
                        parseAndSaveCellInfo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The listener is created on the main thread because PhoneStateListener's
                // no-argument constructor binds its callbacks to the calling thread's Looper,
                // which the executor thread need not have. The previous listener is unregistered
                // first, so repeated fetches do not stack listeners.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mStateListener != null) {
                                mTelephonyManager.listen(mStateListener, PhoneStateListener.LISTEN_NONE);
                            }
                            mStateListener = new PhoneStateListener() {

                                @Override
                                public void onCellLocationChanged(CellLocation location) {
                                    super.onCellLocationChanged(location);
                                    try {
                                        if (ContextCompat.checkSelfPermission(context,
                                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                            List<CellInfo> list = mTelephonyManager.getAllCellInfo();
                                            updateBaseStationInfo(list);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCellInfoChanged(List<CellInfo> cellInfo) {
                                    super.onCellInfoChanged(cellInfo);
                                    updateBaseStationInfo(cellInfo);
                                }
                            };
                            // Subscribes to cell-location changes. Each change rereads
                            // getAllCellInfo after checking the permission again, since it can be
                            // revoked between events.
                            mTelephonyManager.listen(mStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * synchronized so that clear, addAll and the parse that follows are not interleaved between
     * the worker, the update callback and the main-thread listener. A null list leaves the
     * previous snapshot and the cache untouched.
     */
    private synchronized void updateBaseStationInfo(List<CellInfo> cellInfo) {
        if (cellInfo == null) {
            return;
        }
        mAllCellInfoList.clear();
        mAllCellInfoList.addAll(cellInfo);
        parseAndSaveCellInfo();
    }

    private void clearCacheCellInfo() {
        AppCompatMMKV.remove("key_base_station_info_list");
    }

    /**
     * A -1 from either id means the location is unknown and gives null. The operator string is
     * split into a 3-digit MCC and a 2-digit MNC, so "12345" gives mcc "123" and mnc "45". A
     * string shorter than 5 characters leaves both unset.
     */
    private BaseStationInfo parseGsmCell(GsmCellLocation gsmCellLocation, String operator) {
        int lac = gsmCellLocation.getLac();
        int cellId = gsmCellLocation.getCid();
        if (lac != -1 && cellId != -1) {
            BaseStationInfo baseStationInfo = new BaseStationInfo();
            baseStationInfo.type = "gsm";
            baseStationInfo.lac = String.valueOf(lac);
            baseStationInfo.cid = String.valueOf(cellId);
            if (operator != null && operator.length() >= 5) {
                baseStationInfo.mcc = operator.substring(0, 3);
                baseStationInfo.mnc = operator.substring(3, 5);
            }
            return baseStationInfo;
        } else {
            return null;
        }
    }

    /**
     * Works like parseGsmCell, but the network id fills lac and the base station id fills cid.
     * Only the MCC comes from the operator string (when it has at least 3 characters); the MNC
     * comes from the system id.
     */
    private BaseStationInfo parseCdmaCell(CdmaCellLocation cdmaCellLocation, String operator) {
        int lac = cdmaCellLocation.getNetworkId();
        int cellId = cdmaCellLocation.getBaseStationId();
        if (lac != -1 && cellId != -1) {
            BaseStationInfo baseStationInfo = new BaseStationInfo();
            baseStationInfo.type = "cdma";
            baseStationInfo.lac = String.valueOf(lac);
            baseStationInfo.cid = String.valueOf(cellId);
            if (operator != null && operator.length() >= 3) {
                baseStationInfo.mcc = operator.substring(0, 3);
            }
            baseStationInfo.mnc = String.valueOf(cdmaCellLocation.getSystemId());
            return baseStationInfo;
        } else {
            return null;
        }
    }

    private boolean checkMaxValue(int value) {
        return value == Integer.MAX_VALUE;
    }
}
