package stub.office;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the office server stand-in (see OfficeServer): the payroll actions. It holds the salary
 * groups, the template fields and the pay records that tests put in, and answers
 * SalaryAction$accessPostV1_8 (the month comparison) from them.
 */
public class SalaryActions {
	/** Salary groups: salaryGroupId, groupingName. */
	public final List<JSONObject> groups = new CopyOnWriteArrayList<JSONObject>();
	/** Template fields: salaryGroupId, basisName (a pay record key), salaryFieldName. */
	public final List<JSONObject> fields = new CopyOnWriteArrayList<JSONObject>();
	/**
	 * Pay records: userPhone, partyId, date ("yyyy-MM"), basisId, userName, dept, and wages and
	 * value1..value100 as whole numbers.
	 */
	public final List<JSONObject> payrolls = new CopyOnWriteArrayList<JSONObject>();

	public SalaryActions(OfficeServer server) {
		server.action("client.action.SalaryAction$accessPostV1_8", params -> {
			String date = OfficeServer.require(params, "date");
			String phone = OfficeServer.require(params, "userPhone");
			String party = params.containsKey("partyId") ? params.get("partyId") : "";
			JSONArray list = new JSONArray();
			for (JSONObject p : payrolls) {
				if (date.equals(p.optString("date")) && phone.equals(p.optString("userPhone"))
						&& party.equals(p.optString("partyId"))) {
					list.put(p);
				}
			}
			return new JSONObject().put("grouplist", new JSONArray(groups)).put("templist", new JSONArray(fields))
					.put("list", list);
		});
	}
}
