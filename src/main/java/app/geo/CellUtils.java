/*
 * Static helpers that read cell and signal state from the telephony service and judge whether a
 * reading is usable. getCellLocation reads the serving cell through a TelephonyState holder and
 * updates the shared static cellLocationUnreliable flag. The other methods compare GSM and CDMA
 * cells, where the integer type codes 1 and 2 select GSM and CDMA. Platform failures are swallowed
 * and turned into fallback values.
 */
package app.geo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public final class CellUtils {

    /**
     * Written here only by getCellLocation; it keeps its last value when there is no manager or no
     * SIM is detected.
     */
    public static boolean cellLocationUnreliable = false;

    @SuppressLint("NewApi")
    public static boolean isAirplaneModeOn(Context context) {
        boolean AirplaneMode = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                AirplaneMode = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON) == 1;
            } else {
                AirplaneMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON) == 1;
            }
        } catch (Throwable e) {
        }
        return AirplaneMode;
    }

    public static CellLocation getCellLocation(TelephonyState state) {
        TelephonyManager telephonyManager = state.telephonyManager;
        if (telephonyManager != null) {
            try {
                CellLocation location = telephonyManager.getCellLocation();

                // A SIM counts as present only if it is ready and has a non-empty subscriber id; a
                // throwing id lookup passes that check.
                boolean cardReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
                boolean cardInfo = true;
                try {
                    cardInfo = !TextUtils.isEmpty(telephonyManager.getSubscriberId());
                } catch (Exception e) {
                }
                boolean hasSim = cardReady && cardInfo;

                if (hasSim) {
                    // The null test must come first because isZeroCell dereferences the location.
                    // A missing, all-zero or negative-id cell sets the flag unless airplane mode
                    // is on; a good reading clears it.
                    cellLocationUnreliable = (location == null || isZeroCell(location) || getCellId(location) < 0) &&
                                !isAirplaneModeOn(state.context);
                }
                return location;
            } catch (Exception e) {
                cellLocationUnreliable = true;
            }
        }

        return CellLocation.getEmpty();
    }

    public static List<NeighboringCellInfo> getNeighboringCells(TelephonyState state) {
        List<NeighboringCellInfo> result = Collections.emptyList();
        TelephonyManager telephonyManager = state.telephonyManager;
        if (telephonyManager != null) {
            try {
                result = telephonyManager.getNeighboringCellInfo();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Non-CDMA input is cast to GSM, so null or another subclass throws inside the try and yields
     * -1.
     */
    public static int getCellId(CellLocation location) {
        int cellId = -1;
        if (location instanceof CdmaCellLocation) {
            cellId = ((CdmaCellLocation)location).getBaseStationId();
        } else {
            try {
                cellId = ((GsmCellLocation)location).getCid();
            } catch (Exception e) {
            }
        }

        return cellId;
    }

    /**
     * Requires non-null input, since only ClassCastException is caught. Non-GSM locations count as
     * not zero.
     */
    private static boolean isZeroCell(CellLocation location) {
        try {
            GsmCellLocation gsm = (GsmCellLocation)location;
            return gsm.getCid() == 0 && gsm.getLac() == 0;
        } catch (ClassCastException e) {
        }
        return false;
    }

    /**
     * A match needs the exact same class and compares only the cell id or base station id; other
     * classes give false.
     */
    public static boolean isSameCell(CellLocation loc1, CellLocation loc2) {
        if (loc1 != null && loc2 != null) {
            if (loc1.getClass() == loc2.getClass()) {
                if (loc1 instanceof GsmCellLocation) {
                    final GsmCellLocation gsm1 = (GsmCellLocation)loc1;
                    final GsmCellLocation gsm2 = (GsmCellLocation)loc2;
                    return gsm1.getCid() == gsm2.getCid();
                }
                if (loc1 instanceof CdmaCellLocation) {
                    final CdmaCellLocation cdma1 = (CdmaCellLocation)loc1;
                    final CdmaCellLocation cdma2 = (CdmaCellLocation)loc2;
                    return cdma1.getBaseStationId() == cdma2.getBaseStationId();
                }
            }
        }
        return false;
    }

    public static boolean isValidCell(CellIdentity cell) {
        final boolean patch = cell == null;
        return !patch && CellUtils.isValidCellIdentity(cell.type, cell.first, cell.second, cell.third, cell.fourth);
    }

    /**
     * CDMA needs non-negative values, cid at most 0xffff and psc from 1 to 0xffff. Other types
     * need cid from 1 to 0xfffe and a positive psc outside the excluded set. A cid of 0xffff
     * passes for type 2 but fails for type 1.
     */
    public static boolean isValidCellIdentity(int type, int mnc, int lac, int cid, int psc) {
        boolean result = false;
        if (isCdma(type)) {
            result = mnc >= 0 && lac >= 0 && cid >= 0 && cid <= 0xffff && psc > 0 && psc <= 0xffff &&
                !(lac == 0 && cid == 0 && psc == 0);
        } else {
            result = mnc >= 0 && lac >= 0 &&
                    cid > 0 && cid < 0xffff &&
                    !(psc == 268435455 || psc == Integer.MAX_VALUE || psc == 50594049 || psc == 65535) &&
                    (psc != 65535 && psc > 0);
        }
        return result;
    }

    /**
     * A missing reading counts as changed. GSM needs a difference above 3 and CDMA above 6 dBm,
     * and other types never change. Example: GSM 12 to 8 gives 4, so changed; CDMA -85 to -90
     * gives 5, so unchanged.
     */
    public static boolean isSignalChanged(int type, SignalStrength o, SignalStrength n) {
        boolean changed = true;
        if (o != null && n != null) {
            final int delta = Math.abs(cellTypeDelta(type, o, n));
            changed = isGsm(type) ? delta > 3 :
                isCdma(type) ? delta > 6 : false;
        }
        return changed;
    }

    private static int cellTypeDelta(int type, SignalStrength o, SignalStrength n) {
        int result = 0;
        // If a getter throws, the delta stays 0 and no change is reported.
        try {
            if (isGsm(type)) {
                result = o.getGsmSignalStrength() - n.getGsmSignalStrength();
            } else if (isCdma(type)) {
                result = o.getCdmaDbm() - n.getCdmaDbm();
            }
        } catch (Throwable e) {
        }
        return result;
    }

    private static boolean isGsm(int type) {
        return type == 1;
    }

    private static boolean isCdma(int type) {
        return type == 2;
    }

    /**
     * The array needs at least two slots. The first three characters of the operator string go to
     * slot 0 and the next two to slot 1, so 12345 gives 123 and 45. Short or non-numeric strings
     * fall back to fixed defaults.
     */
    public static void fillMccMnc(@NonNull TelephonyManager telephonyManager, @NonNull int[] mccMnc) {
        String networkOperator = telephonyManager.getNetworkOperator();
        if (networkOperator != null && networkOperator.length() >= 5) {
            try {
                mccMnc[0] = Integer.parseInt(networkOperator.substring(0, 3));
                mccMnc[1] = Integer.parseInt(networkOperator.substring(3, 5));
                return;
            } catch (Throwable err) {
                err.toString();
            }
        }
        mccMnc[0] = 460;
        mccMnc[1] = 0;
    }
}
