// Stand-in for the vendor platform SDK: answer to push ids reported for the phone.
package com.velravik.sdk.platform.result.push;

public class ReportPushMetaDataResult {

    private final int reportedResult;

    public ReportPushMetaDataResult(int reportedResult) {
        this.reportedResult = reportedResult;
    }

    public int getReportedResult() {
        return reportedResult;
    }
}
