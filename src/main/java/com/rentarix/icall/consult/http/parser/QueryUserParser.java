package com.rentarix.icall.consult.http.parser;

import com.rentarix.icall.consult.util.SCParser;

/**
 * Reply of queryUser: a Doctor or a Patient by its <identity> (SCParser.getUserByVoip).
 */
public class QueryUserParser {

	public Object parse(String content) throws Exception {
		return SCParser.getUserByVoip(content);
	}
}
