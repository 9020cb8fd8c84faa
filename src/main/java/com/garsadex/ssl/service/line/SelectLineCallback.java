package com.garsadex.ssl.service.line;

public interface SelectLineCallback {
    /**
     * @param errorCode one of LineSelectionTask.ErrorCode
     */
    void onSelectLineFailed(int errorCode);

    void onSelectLineSuccess(LineResult result, boolean isLineChanged);
}
