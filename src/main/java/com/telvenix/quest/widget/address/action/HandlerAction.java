package com.telvenix.quest.widget.address.action;

/**
 * 主线程 Handler（同 com.telvenix.quest.utils.HandlerAction）
 */
public interface HandlerAction extends com.telvenix.quest.utils.HandlerAction {
}
