// Stand-in for the older vendor video SDK: what a v4 device's product takes: its product types,
// its layout and, per command, how the command's argument is bounded.
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.DeviceCmdArgType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;

import java.util.ArrayList;
import java.util.List;

public class DeviceCmdInfo {

    private List<ProductType> productType = new ArrayList<ProductType>();
    private Object productConfig;
    private final List<DeviceCmd> deviceCmds = new ArrayList<DeviceCmd>();

    public List<ProductType> getProductType() {
        return productType;
    }

    public void setProductType(List<ProductType> productType) {
        this.productType = productType;
    }

    /** A SmartSocktProductConfig or SmartSwitchProductConfig, by the product type. */
    public Object getProductConfig() {
        return productConfig;
    }

    public void setProductConfig(Object productConfig) {
        this.productConfig = productConfig;
    }

    public List<DeviceCmd> getDeviceCmds() {
        return deviceCmds;
    }

    /** One command of the device and the bounds of its argument. */
    public class DeviceCmd {

        private SupportControlCmd supportCmd;
        private DeviceCmdArgType deviceCmdArgType;
        private IntRange integerRange;
        private DoubleRange doubleRange;
        private EnumRange enumRange;
        private List<CmdRestrict> cmdRestrict = new ArrayList<CmdRestrict>();

        public SupportControlCmd getSupportCmd() {
            return supportCmd;
        }

        public void setSupportCmd(SupportControlCmd supportCmd) {
            this.supportCmd = supportCmd;
        }

        public DeviceCmdArgType getDeviceCmdArgType() {
            return deviceCmdArgType;
        }

        public void setDeviceCmdArgType(DeviceCmdArgType deviceCmdArgType) {
            this.deviceCmdArgType = deviceCmdArgType;
        }

        public IntRange getIntegerRange() {
            return integerRange;
        }

        public void setIntegerRange(IntRange integerRange) {
            this.integerRange = integerRange;
        }

        public DoubleRange getDoubleRange() {
            return doubleRange;
        }

        public void setDoubleRange(DoubleRange doubleRange) {
            this.doubleRange = doubleRange;
        }

        public EnumRange getEnumRange() {
            return enumRange;
        }

        public void setEnumRange(EnumRange enumRange) {
            this.enumRange = enumRange;
        }

        public List<CmdRestrict> getCmdRestrict() {
            return cmdRestrict;
        }

        public void setCmdRestrict(List<CmdRestrict> cmdRestrict) {
            this.cmdRestrict = cmdRestrict;
        }

        /** While another command's argument at an index has a value, only some values of this one are allowed. */
        public class CmdRestrict {

            private SupportControlCmd supportCmd;
            private int restrictArgIndex;
            private double restrictArgValue;
            private List<Double> suportArgValues = new ArrayList<Double>();

            public SupportControlCmd getSupportCmd() {
                return supportCmd;
            }

            public void setSupportCmd(SupportControlCmd supportCmd) {
                this.supportCmd = supportCmd;
            }

            public int getRestrictArgIndex() {
                return restrictArgIndex;
            }

            public void setRestrictArgIndex(int restrictArgIndex) {
                this.restrictArgIndex = restrictArgIndex;
            }

            public double getRestrictArgValue() {
                return restrictArgValue;
            }

            public void setRestrictArgValue(double restrictArgValue) {
                this.restrictArgValue = restrictArgValue;
            }

            public List<Double> getSuportArgValues() {
                return suportArgValues;
            }

            public void setSuportArgValues(List<Double> suportArgValues) {
                this.suportArgValues = suportArgValues;
            }
        }

        /** Whole-number argument from min to max in steps. */
        public class IntRange {

            private int minVal;
            private int maxVal;
            private int stepLength;

            public int getMinVal() {
                return minVal;
            }

            public void setMinVal(Integer minVal) {
                this.minVal = minVal;
            }

            public int getMaxVal() {
                return maxVal;
            }

            public void setMaxVal(Integer maxVal) {
                this.maxVal = maxVal;
            }

            public int getStepLength() {
                return stepLength;
            }

            public void setStepLength(Integer stepLength) {
                this.stepLength = stepLength;
            }
        }

        /** Decimal argument from min to max in steps. */
        public class DoubleRange {

            private double minVal;
            private double maxVal;
            private double stepLength;

            public double getMinVal() {
                return minVal;
            }

            public void setMinVal(Double minVal) {
                this.minVal = minVal;
            }

            public double getMaxVal() {
                return maxVal;
            }

            public void setMaxVal(Double maxVal) {
                this.maxVal = maxVal;
            }

            public double getStepLength() {
                return stepLength;
            }

            public void setStepLength(Double stepLength) {
                this.stepLength = stepLength;
            }
        }

        /** Argument taking one of listed values. */
        public class EnumRange {

            private List<Integer> enumRangeValue;

            public List<Integer> getEnumRangeValue() {
                return enumRangeValue;
            }

            public void setEnumRangeValue(List<Integer> enumRangeValue) {
                this.enumRangeValue = enumRangeValue;
            }
        }
    }
}
