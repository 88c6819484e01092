/*
 * Carries an SQL fragment together with its positional argument strings, so pieces can be built up
 * and joined with merge.
 */
package com.tortalio.kiosk.storage.sqlite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLQueryArgsModel {
	public String query;
	public final List<String> args;

	public SQLQueryArgsModel(final String query) {
		this(query, new ArrayList<String>());
	}

	public SQLQueryArgsModel(final SQLQueryArgsModel model) {
		// Shares the other model's args list rather than copying it, so an arg added to either
		// shows in both.
		this(model.query, model.args);
	}

	public SQLQueryArgsModel(final String query, final List<String> args) {
		this.query = query;
		this.args = args;
	}

	public SQLQueryArgsModel addArg(int value) {
		this.args.add(String.valueOf(value));
		return this;
	}

	public SQLQueryArgsModel addArg(boolean value) {
		// Adds "true" or "false", not 1 or 0.
		this.args.add(String.valueOf(value));
		return this;
	}

	public SQLQueryArgsModel addArg(String arg) {
		this.args.add(arg);
		return this;
	}

	public SQLQueryArgsModel merge(final SQLQueryArgsModel model)
	{
		// Appends the text with no separator, so the caller supplies spacing and AND/OR. Args are
		// taken only when the other query is non-empty.
		if(model != null && !TextUtils.isEmpty(model.query))
		{
			this.query += model.query;
			if(model.args != null && !model.args.isEmpty())
				this.args.addAll(model.args);
		}
		return this;
	}
}
