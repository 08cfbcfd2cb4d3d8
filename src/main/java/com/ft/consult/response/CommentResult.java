/*
 * Response carrying one page of comments, the overall total and a success flag.
 */
package com.ft.consult.response;

import com.ft.consult.entity.CommentEntity;

import java.util.List;

public class CommentResult extends ConsultResult {

	public int total;
	public List<CommentEntity> comments;
	public boolean success;
	
}
