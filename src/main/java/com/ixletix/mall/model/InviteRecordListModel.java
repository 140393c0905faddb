/*
 * Pairs one page of InviteRecordModel entries with its PageModel; both start null and nothing ties
 * the list size to the page size.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * 
 * 邀请返现明细
 *
 */
public class InviteRecordListModel {
	private List<InviteRecordModel> inviteRecord;
	private PageModel page;
	public List<InviteRecordModel> getInviteRecord() {
		return inviteRecord;
	}
	public PageModel getPage() {
		return page;
	}
	public void setInviteRecord(List<InviteRecordModel> inviteRecord) {
		this.inviteRecord = inviteRecord;
	}
	public void setPage(PageModel page) {
		this.page = page;
	}
	
	
}
