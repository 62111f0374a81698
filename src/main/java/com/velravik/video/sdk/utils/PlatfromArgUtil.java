/*
 * Parses delimited argument strings from device command data into fields of a
 * DeviceCmdInfo.DeviceCmd or DeviceCmdInfo, and checks control-command arguments against those
 * parsed fields. handleDeviceCmdArg sets the argument type plus its IntRange, DoubleRange or
 * EnumRange, and handleDeviceRestrictCmdArg builds the restriction list. isCtrCmdArgLegal later
 * reads the type and range set by handleDeviceCmdArg, so it can only return true after that parse
 * has run for the same command. Every rejection is reported through the handler's onOtherFailure
 * as well as by a false return. handleDeviceProductConfigArg reads the first product type already
 * stored on the DeviceCmdInfo, so the product codes from handleDeviceProductCodeArg must be set on
 * it first.
 */
package com.velravik.video.sdk.utils;

import android.text.TextUtils;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.v4.CmdType;
import com.velravik.video.sdk.platform.constant.v4.DeviceCmdArgType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.device.smartsocket.SmartSocktProductConfig;
import com.velravik.video.sdk.platform.device.smartswitch.SmartSwitchProductConfig;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stateless helpers; every member is static, and the only fields are constant type names.
 */
public class PlatfromArgUtil {
    
    /**
     * Matched case-insensitively against the selected type entry in handleDeviceCmdArg; any other
     * name leaves the command's argument type and ranges unset.
     */
    private final static String INT_TYPE = "intrange";
    private final static String DOUBLE_TYPE = "doublerange";
    private final static String ENUM_TYPE = "enum";
    
    /**
     * 转换DeviceCmd相关参数
     * 
     */
      public static void handleDeviceRestrictCmdArg(DeviceCmdInfo.DeviceCmd cmdkey, String arg) {
        // An empty or null restriction string leaves the command's existing restriction list
        // untouched.
        if (TextUtils.isEmpty(arg)) {
            // 判断但命令限制字段是否为证
            return;
        }
        // restrict那个字段可以有多个，用分号隔开，但是由于目前只有一个字符串的情况，所以以下代码是按照只有一个字典串的情况来实现的
        // 暂时只需要实现这个功能即可
        String[] cmdRestrictStrings = arg.split(";");
        if (cmdRestrictStrings == null || cmdRestrictStrings.length == 0) {
            return;
        } else {
            // Only the first semicolon-separated group is parsed and later groups are ignored; the
            // sample below yields two restrictions.
            String forUse = cmdRestrictStrings[0];
            // forUse = "CE-0-2.0$3-0-1,CE-0-1.0$0-0-1"
            DanaLog.d("CmdArgCheckUtil", "restrictCmd = " + forUse);
            String[] restrictStrings = forUse.split(",");
            if (restrictStrings == null || restrictStrings.length == 0) {
                return;
            } else {
                List<DeviceCmdInfo.DeviceCmd.CmdRestrict> cmdRestrictList = new ArrayList<DeviceCmdInfo.DeviceCmd.CmdRestrict>();
                for (int i = 0; restrictStrings != null && i < restrictStrings.length; i++) {
                    String args = restrictStrings[i];
                    DanaLog.d("CmdArgCheckUtil", "restrictArg = " + args);
                    // Each entry has the form cmd-index-value$v1-v2-..., where the left side names
                    // the restricted command, its argument index and the triggering value, and the
                    // right side lists the allowed values. For example, "CE-0-2.0$3-0-1" gives cmd
                    // "CE", index 0, value 2.0 and supported values [3.0, 0.0, 1.0].
                    String[] params = args.split("\\$");// 用"\\$"不能用"$",在split里面$有特殊意义
                    if (params == null || params.length == 0) {
                        return;
                    }
                    String restrictCmdArg = params[0];
                    DanaLog.d("CmdArgCheckUtil", "restrictCmdArg = " + restrictCmdArg);
                    String restrictSupArg = params[1];
                    DanaLog.d("CmdArgCheckUtil", "restrictSupArg = " + restrictSupArg);
                    String[] product = restrictCmdArg.split("-");
                    String[] supproducts = restrictSupArg.split("-");
                    DeviceCmdInfo.DeviceCmd.CmdRestrict cmdRestrict = cmdkey.new CmdRestrict();
                    String cmd = product[0];
                    DanaLog.d("CmdArgCheckUtil", "cmd = " + cmd);
                    String index = product[1];
                    DanaLog.d("CmdArgCheckUtil", "argIndex = " + index);
                    String value = product[2];
                    DanaLog.d("CmdArgCheckUtil", "argValue = " + value);
                    // The command code is resolved as a CONTROL-type SupportControlCmd.
                    cmdRestrict.setSupportCmd(SupportControlCmd.getSupportControlCmd(CmdType.CONTROL.getValue(), cmd));
                    // Malformed numbers throw NumberFormatException out of this method, since
                    // nothing here catches it.
                    cmdRestrict.setRestrictArgIndex(Integer.parseInt(index));
                    cmdRestrict.setRestrictArgValue(Double.parseDouble(value));
                    List<Double> supportedValues = new ArrayList<Double>();
                    for (int j = 0; supproducts != null && j < supproducts.length; j++) {
                        DanaLog.d("CmdArgCheckUtil", "supArgs[" + j + "] = " + supproducts[j]);
                        supportedValues.add(Double.parseDouble(supproducts[j]));
                    }
                    cmdRestrict.setSuportArgValues(supportedValues);
                    cmdRestrictList.add(cmdRestrict);
                }
                // Replaces any previous restriction list on the command, and only after every
                // entry has parsed.
                cmdkey.setCmdRestrict(cmdRestrictList);
            }
        }
    }

    /**
     * 获取设备命令参数
     */
    public static void handleDeviceCmdArg(DeviceCmdInfo.DeviceCmd cmdKey, String argType, String argVal) {
        // argType and argVal are parallel semicolon-separated lists, where the type at each
        // position describes the value at the same position.
        if(TextUtils.isEmpty(argType) || TextUtils.isEmpty(argVal)) {
            return;
        }
        String[] typeData = argType.split(";");
        String[] valData = argVal.split(";");
        String curType = null;
        String curVal = null;
        // Selects the first position where both the type and the value entries are non-empty and
        // ignores the rest. For example, argType ";intrange" with argVal ";0,100,5" splits to ["",
        // "intrange"] and ["", "0,100,5"], so position 1 is used.
        for(int i = 0; i < typeData.length; i++) {
            if(i < valData.length && !TextUtils.isEmpty(typeData[i]) && !TextUtils.isEmpty(valData[i])) {
                curType = typeData[i];
                curVal = valData[i];
                break;
            }
        }
        if(TextUtils.isEmpty(curType) || TextUtils.isEmpty(curVal)) {
            return;
        }
        // For both range types the values are read as min, max and step in that order, so
        // "0,100,5" gives min 0, max 100 and step 5. Fewer than three values make vals.get throw;
        // extra values are ignored.
        String[] data = curVal.split(",");
        if(INT_TYPE.equalsIgnoreCase(curType)) {
            List<Integer> vals = new ArrayList<Integer>();
            for(String val : data) {
                vals.add(Integer.parseInt(val));
            }
            cmdKey.setDeviceCmdArgType(DeviceCmdArgType.INT_RANGE);
            DeviceCmdInfo.DeviceCmd.IntRange intRange = cmdKey.new IntRange();
            intRange.setMinVal(vals.get(0));
            intRange.setMaxVal(vals.get(1));
            intRange.setStepLength(vals.get(2));
            cmdKey.setIntegerRange(intRange);
        } else if(DOUBLE_TYPE.equalsIgnoreCase(curType)) {
            List<Double> vals = new ArrayList<Double>();
            for(String val : data) {
                vals.add(Double.parseDouble(val));
            }
            cmdKey.setDeviceCmdArgType(DeviceCmdArgType.DOUBLE_RANGE);
            DeviceCmdInfo.DeviceCmd.DoubleRange doubleRange = cmdKey.new DoubleRange();
            doubleRange.setMinVal(vals.get(0));
            doubleRange.setMaxVal(vals.get(1));
            doubleRange.setStepLength(vals.get(2));
            cmdKey.setDoubleRange(doubleRange);
        } else if(ENUM_TYPE.equalsIgnoreCase(curType)) {
            List<Integer> vals = new ArrayList<Integer>();
            for(String val : data) {
                vals.add(Integer.parseInt(val));
            }
            cmdKey.setDeviceCmdArgType(DeviceCmdArgType.ENUM_RANGE);
            DeviceCmdInfo.DeviceCmd.EnumRange doubleRange = cmdKey.new EnumRange();
            doubleRange.setEnumRangeValue(vals);
            cmdKey.setEnumRange(doubleRange);
        }

    }

    /**
     * 处理OtherFailue
     * 
     * @param handler
     * @param result
     */
    public static void handleOtherFailure(PlatformResultHandler handler, PlatformResult result, HttpException e) {
        // With a null handler the failure is only visible as the false return from
        // isCtrCmdArgLegal.
        if (handler != null) {
            handler.onOtherFailure(result, e);
        }
    }

    /**
     * 判断参数范围
     * 
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean isCtrCmdArgLegal(SupportControlCmd cmdtype, DeviceCmdInfo.DeviceCmd cmdKey, T cmdArgVal,
            PlatformResult result, PlatformResultHandler handler) {
        // Starts false so that every path that does not reach a successful range check returns
        // false. A mismatched or null command reports ParameterException, and every other failure
        // reports OtherException, each exactly once.
        boolean isLegal = false;
        try {
            if (cmdtype == null || cmdKey == null || !cmdtype.equals(cmdKey.getSupportCmd())) {
                // cmdtype不能为nul，cmdkey也不能为null，cmdtype不等于cmdKey从服务器取回来的数据
                handleOtherFailure(handler, result, new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            } else {
                DeviceCmdArgType argType = cmdKey.getDeviceCmdArgType();
                if (DeviceCmdArgType.INT_RANGE.equals(argType)) {
                    // The caller must pass an Integer for INT_RANGE and ENUM_RANGE commands and a
                    // Double for DOUBLE_RANGE. A wrong type throws ClassCastException, and a null
                    // value fails when unboxed; both are caught below as failures.
                    Integer argVal = (Integer) cmdArgVal;
                    // If handleDeviceCmdArg never set the range, this is null and the getter call
                    // throws, which the catch below reports as a failure.
                    DeviceCmdInfo.DeviceCmd.IntRange intRange = cmdKey.getIntegerRange();
                    int minVal = intRange.getMinVal();// 最小值
                    int maxVal = intRange.getMaxVal();// 最大值
                    int stepVal = intRange.getStepLength();// 步长
                    // Legal values are min plus a whole number of steps within [min, max]. With
                    // min 0, max 100 and step 5, 35 passes and 37 fails. A step of 0 throws
                    // ArithmeticException, which is caught, so every value fails.
                    if (argVal >= minVal && argVal <= maxVal && (argVal - minVal) % stepVal == 0) {
                        // 如果判断的参数大于最小值量她聪小于最大值并且是stepval的整数倍
                        isLegal = true;
                    } else {
                        handleOtherFailure(handler, result, new HttpClientException(
                                HttpClientException.ClientException.OtherException));
                        isLegal = false;
                    }
                } else if (DeviceCmdArgType.DOUBLE_RANGE.equals(argType)) {
                    Double argVal = (Double) cmdArgVal;
                    DeviceCmdInfo.DeviceCmd.DoubleRange intRange = cmdKey.getDoubleRange();
                    double minVal = intRange.getMinVal();// 最小值
                    double maxVal = intRange.getMaxVal();// 最大值
                    double stepVal = intRange.getStepLength();// 步长
                    // The remainder is taken on the decimal forms of the values. With min 0.5 and
                    // step 0.5, 1.5 passes. A step of 0.0 throws ArithmeticException, so every
                    // value fails.
                    if (argVal < minVal || argVal > maxVal || BigDecimal.valueOf(argVal).subtract(BigDecimal.valueOf(minVal))
                            .remainder(BigDecimal.valueOf(stepVal)).signum() != 0) {
                        // 参数超出范围或不是stepval的整数倍
                        handleOtherFailure(handler, result, new HttpClientException(
                                HttpClientException.ClientException.OtherException));
                        isLegal = false;
                    } else {
                        isLegal = true;
                    }
                } else if (DeviceCmdArgType.ENUM_RANGE.equals(argType)) {
                    Integer argVal = (Integer) cmdArgVal;
                    // contains uses Integer equality, so 2 passes when the allowed list is [0, 1,
                    // 2].
                    DeviceCmdInfo.DeviceCmd.EnumRange doubleRange = cmdKey.getEnumRange();
                    List<Integer> vals = doubleRange.getEnumRangeValue();
                    if (vals == null || !vals.contains(argVal)) {
                        handleOtherFailure(handler, result, new HttpClientException(
                                HttpClientException.ClientException.OtherException));
                        isLegal = false;
                    } else {
                        isLegal = true;
                    }
                } else {
                    // A command whose argument type was never set, for example because
                    // handleDeviceCmdArg matched no known type name, always fails here.
                    handleOtherFailure(handler, result, new HttpClientException(
                            HttpClientException.ClientException.OtherException));
                    isLegal = false;
                }

            }
        } catch (NumberFormatException e) {
            // Has the same outcome as the general catch below: one OtherException report and a
            // false return.
            handleOtherFailure(handler, result, new HttpClientException(
                    HttpClientException.ClientException.OtherException));
            isLegal = false;
        } catch (Exception e) {
            handleOtherFailure(handler, result, new HttpClientException(
                    HttpClientException.ClientException.OtherException));
            isLegal = false;
        }

        return isLegal;
    }

    /*******************************
     * 获取设备产品类型
     * 
     *******************************/
    public static List<ProductType> handleDeviceProductCodeArg(String curVal) {
        // Unknown codes, for which getProductType returns null, are skipped, so the list holds the
        // recognised types in input order. Empty input gives an empty list, and an exception
        // partway through keeps whatever was added before it; the result is never null.
        List<ProductType> test = new ArrayList<ProductType>();
        try {
            if(!TextUtils.isEmpty(curVal)) {
                String[] result = curVal.split(",");
                for (String str : result) {
                    ProductType productType = ProductType.getProductType(str);
                    if (productType != null) {
                        test.add(productType);
                    }
                }
            }
        } catch (Exception e) {
            
        }
        return test;
    }

    /*******************************
     * 此类产品设备配置信息 智能插线板：商品参数字段一个map类型 key 60609 包含字段如下 1 插口数目 2
     * USB数目 3 插口名字前缀 4 USB名字前缀；智能开关：key 60615
     * 
     *******************************/
    public static void handleDeviceProductConfigArg(DeviceCmdInfo deviceCmdInfo, String arg) {
        // Only the first product type decides which config is parsed; other types, an empty arg or
        // an empty type list leave the config unset.
        List<ProductType> productTypes = deviceCmdInfo.getProductType();
        if (productTypes == null || productTypes.size() == 0) {
            return;
        }
        ProductType productType = productTypes.get(0);
        if (ProductType.SMART_SOCKET.equals(productType) && !TextUtils.isEmpty(arg)) {
            SmartSocktProductConfig productConfig = new SmartSocktProductConfig();
            try {
                // arg is a JSON object with the socket config nested under key "60609". When the
                // key is missing, optString yields "", the inner parse throws, and the product
                // config stays unset.
                JSONObject jsonObject = new JSONObject(arg);
                String configString = jsonObject.optString("60609");
                JSONObject jsonConfig = new JSONObject(configString);
                // optInt gives 0 and optString gives "" for missing fields, so a config with
                // partial fields is still stored.
                int jackNumber = jsonConfig.optInt("jack_number");
                int usbNumber = jsonConfig.optInt("usb_number");
                String jackNamePrefix = jsonConfig.optString("jack_name_prefix");
                String usbNamePrefix = jsonConfig.optString("usb_name_prefix");
                productConfig.setJackNumber(jackNumber);// 插口数量
                productConfig.setUsbNumber(usbNumber);// USB数量
                productConfig.setJackNamePrefix(jackNamePrefix);
                productConfig.setUsbNamePrefix(usbNamePrefix);
                deviceCmdInfo.setProductConfig(productConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ProductType.SMART_SWITCH.equals(productType) && !TextUtils.isEmpty(arg)) {
            SmartSwitchProductConfig productConfig = new SmartSwitchProductConfig();
            try {
                JSONObject jsonObject = new JSONObject(arg);
                // Switch configs use the same layout under key "60615", carrying the button count
                // and the name prefix.
                String configString = jsonObject.optString("60615");
                JSONObject jsonConfig = new JSONObject(configString);
                int switchNumber = jsonConfig.optInt("switch_number");
                String switchNamePrefix = jsonConfig.optString("switch_name_prefix");
                productConfig.setSwitchNumber(switchNumber);// 按键数量
                productConfig.setSwitchNamePrefix(switchNamePrefix);
                deviceCmdInfo.setProductConfig(productConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
