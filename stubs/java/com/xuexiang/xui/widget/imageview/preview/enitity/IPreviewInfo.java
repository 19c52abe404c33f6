// Stand-in for XUI (com.xuexiang.xui): an image that PreviewBuilder can show (a local file path or URL).
package com.xuexiang.xui.widget.imageview.preview.enitity;

public interface IPreviewInfo {
    String getUrl();
}
