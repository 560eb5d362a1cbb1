/*
 * Drives CommonServlet end to end with mock requests against a live database: each test builds a
 * request, runs service() directly, and checks the response or reads back the tb_user_config_info
 * rows through the DAO. loadData runs first and creates a five-row people table (ids 1 to 5, ages
 * 30, 25, 40, 35, 20, four names starting with "Al" and one repeated); every expected count below
 * comes from those rows. All saved settings use table types or user ids starting with "jobtest",
 * so the setup delete clears them before each run.
 */
package com.dorbetro.component.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbetro.component.common.constants.Constants;
import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** The table jobs and the autocomplete, through CommonServlet, against the MariaDB test database. */
public class TableJobsTest {

	/**
	 * One DbUtil serves the setup SQL and the DAO that the tests use to read back what the servlet
	 * stored.
	 */
	private static final DbUtil DB = new DbUtil();
	private static final TbUserConfigInfoDao DAO = new TbUserConfigInfoDaoImpl(DB);

	@BeforeClass
	public static void loadData() throws Exception {
		// The schema file is sent as one update call; DbUtil only prints errors, so a failed setup
		// shows up later as failing assertions.
		DB.update(new String(Files.readAllBytes(Paths.get("src/main/resources/tb_user_config_info.sql")), "UTF-8"), null, false);
		// Clears rows left by earlier runs; without this the check that jobtest-u3 has no row yet
		// would fail on a second run.
		DB.update("delete from tb_user_config_info where table_type like 'jobtest%'", null, false);
		DB.update("drop table if exists job_test_people", null, false);
		DB.update("create table job_test_people (id int primary key, name varchar(50), age int, born datetime)", null, false);
		// Ids 4 and 5 have no birth date, so the date-format checks use ids 1, 2 and 3.
		DB.update("insert into job_test_people values (1,'Alice',30,'1994-03-05 10:11:12'),(2,'Alan',25,'1999-07-08 00:00:00'),"
				+ "(3,'Bob',40,'1984-01-02 03:04:05'),(4,'Albert',35,null),(5,'Alice',20,null)", null, false);
	}

	/**
	 * params alternate name and value, so an odd count throws. A body makes the request a JSON
	 * POST; with none, the servlet sees only the form parameters.
	 */
	private static MockHttpServletResponse call(MockHttpSession session, String body, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/commonServlet");
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		if (body != null) {
			request.setContentType("application/json");
			request.setContent(body.getBytes("UTF-8"));
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// service() is called on a new servlet instance without a container or init().
		new CommonServlet().service(request, response);
		return response;
	}

	private static JSONObject search(String searchColumns, String more, String... params) throws Exception {
		// Appends the fixed servlettype and configType to any extra parameters the caller passes.
		String[] all = with(params, "servlettype", "brootstraptable", "configType", "search");
		return JSONObject.fromObject(call(null, query(searchColumns, more), all).getContentAsString());
	}

	/**
	 * Table job_test_people under alias p, with age hidden and born hidden but marked needexport
	 * with a yyyy/MM/dd dateFormat. searchColumns fills the searchColumn array and more is
	 * appended as raw text, so it must start with a comma.
	 */
	private static String query(String searchColumns, String more) {
		return "{'tableParams':{'tableName':'job_test_people p','uniqueId':'p.id','type':'jobtest','columns':["
				+ "{'field':'p.id','title':'Id'},{'field':'p.name','title':'Name'},{'field':'p.age','title':'Age','visible':false},"
				+ "{'field':'p.born','title':'Born','visible':false,'needexport':true,'dateFormat':'yyyy/MM/dd'}]},"
				+ "'searchColumn':[" + searchColumns + "]" + more + "}";
	}

	/**
	 * value is inserted as raw JSON, so callers quote strings themselves ("'25'") or pass arrays
	 * ("[1,3]").
	 */
	private static String condition(String column, String value, int searchType) {
		return "{'searchColumn':'" + column + "','searchValue':" + value + ",'searchType':" + searchType + "}";
	}

	private static String like(String column, String value) {
		return condition(column, "'" + value + "'", 7);
	}

	@Test
	public void autocompleteListsDistinctMatches() throws Exception {
		String body = call(null, null, "servlettype", "autocomplete", "tabName", "job_test_people", "columnName", "name",
				"columnValue", "Al").getContentAsString();
		// Compared as sets because the order of the suggestions is not checked.
		assertEquals(new HashSet<Object>(Arrays.asList("Alice", "Alan", "Albert")), new HashSet<Object>(JSONArray.fromObject(body)));
		// Size 3 from four matching rows shows the repeated name is returned once.
		assertEquals(3, JSONArray.fromObject(body).size());
		// Without columnValue the response body is empty.
		assertEquals("", call(null, null, "servlettype", "autocomplete", "tabName", "job_test_people", "columnName", "name")
				.getContentAsString());
	}

	@Test
	public void searchFiltersSortsPagesAndFormatsDates() throws Exception {
		// The name filter keeps ids 1, 2, 4, 5 (ages 30, 25, 35, 20); type 2 with 25 keeps ages of
		// at least 25, leaving 30, 25, 35, so total is 3. Sorted descending that is 35, 30, 25,
		// and offset 1 with limit 2 returns the rows aged 30 and 25.
		JSONObject result = search(like("p.name", "Al") + "," + condition("p.age", "'25'", 2),
				",'sortName':'p.age','sortOrder':'desc','limit':2,'offset':1");
		// total counts every match, not just the returned page.
		assertEquals(3, result.getInt("total"));
		JSONArray rows = result.getJSONArray("rows");
		assertEquals(2, rows.size());
		assertEquals("Alice", rows.getJSONObject(0).get("p.name"));
		// Search results format born with the column's dateFormat.
		assertEquals("1994/03/05", rows.getJSONObject(0).get("p.born"));
		assertEquals("Alan", rows.getJSONObject(1).get("p.name"));
		assertEquals("1999/07/08", rows.getJSONObject(1).get("p.born"));
	}

	@Test
	public void searchTypeCodesPickTheOperator() throws Exception {
		// ages 30, 25, 40, 35, 20; names Alice, Alan, Bob, Albert, Alice
		int[] total = { 2, 3, 1, 3, 2, 4 };
		for (int type = 1; type <= 6; type++) {
			assertEquals("searchType " + type, total[type - 1], search(condition("p.age", "'30'", type), "").getInt("total"));
		}
		// Type 7 matches a substring: "li" is found in two rows that share one name.
		assertEquals(2, search(condition("p.name", "'li'", 7), "").getInt("total"));
		// Type 8 takes a JSON array as a list of allowed values, here ids 1 and 3.
		assertEquals(2, search(condition("p.id", "[1,3]", 8), "").getInt("total"));
		// The "]" inside the second quoted item does not end the list, so it stays one value and
		// only Bob's row matches.
		assertEquals(1, search(condition("p.name", "['Bob','x]']", 8), "").getInt("total"));
	}

	@Test
	public void searchRefusesExpressionsWhereTheSqlTakesANameOrSortOrder() throws Exception {
		// Each body puts an SQL expression where a bare name is needed: a function as sortName, an
		// extra column after the sort order, a function as search column, a subquery as table name
		// and a function as a column field.
		String[] bodies = { query(like("p.name", "Al"), ",'sortName':'length(p.name)'"),
				query(like("p.name", "Al"), ",'sortName':'p.age','sortOrder':'desc, p.name'"),
				query(condition("upper(p.name)", "'BOB'", 3), ""),
				query("", "").replace("'job_test_people p'", "'(select * from job_test_people) p'"),
				query("", "").replace("'p.name'", "'upper(p.name)'") };
		for (String body : bodies) {
			try {
				call(null, body, "servlettype", "brootstraptable", "configType", "search");
				fail("searched with " + body);
			} catch (IllegalStateException | IllegalArgumentException e) {
				// The refusal may be thrown directly or as the cause of an IllegalStateException;
				// fail() throws an AssertionError, which this catch does not take.
				assertTrue(body, (e instanceof IllegalArgumentException ? e : e.getCause()) instanceof IllegalArgumentException);
			}
		}
	}

	@Test
	public void searchAddsTheWhereSqlOfTheTableType() throws Exception {
		// COMMON_FILE_NAME is a shared static, so it is restored in finally; PropUtils caches by
		// file name, so the jobtest-where file is read here without touching the usual one.
		String fileName = Constants.COMMON_FILE_NAME;
		Constants.COMMON_FILE_NAME = "jobtest-where";
		try {
			// The where SQL configured for table type jobtest cuts the four name matches down to
			// two.
			assertEquals(2, search(like("p.name", "Al"), "").getInt("total"));
		} finally {
			Constants.COMMON_FILE_NAME = fileName;
		}
	}

	@Test
	public void footSumCoversAllMatchesNotJustThePage() throws Exception {
		// Foot sums are asked for through the needFootSum parameter, while paging comes from the
		// JSON body.
		JSONObject result = search(like("p.name", "Al"), ",'limit':1,'offset':0", "needFootSum", "true");
		assertEquals(4, result.getInt("total"));
		assertEquals(1, result.getJSONArray("rows").size());
		// 30 + 25 + 35 + 20 = 110 over all four matches, although only one row is returned.
		assertEquals(110, result.getJSONObject("footsum").getInt("p.age"));
	}

	@Test
	public void exportWritesVisibleAndNeedexportColumns() throws Exception {
		// tableName names the download file, and the search body is passed in the searchParams
		// parameter instead of the request body.
		MockHttpServletResponse response = call(null, null, "servlettype", "brootstraptable", "configType", "export",
				"tableName", "people", "searchParams",
				query(condition("p.id", "[1,3]", 8), ",'sortName':'p.id','sortOrder':'asc'"));
		assertTrue(response.getHeader("Content-disposition").contains("filename=people"));
		XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		// Row indices start at 0, so 2 means a header row plus the two rows for ids 1 and 3.
		assertEquals(2, sheet.getLastRowNum());
		// Age is left out as hidden, Born is kept because of needexport; the export holds the raw
		// database text of the date with its fraction, not the yyyy/MM/dd form.
		String[][] expected = { { "Id", "Name", "Born" }, { "1", "Alice", "1994-03-05 10:11:12.0" }, { "3", "Bob", "1984-01-02 03:04:05.0" } };
		for (int r = 0; r < expected.length; r++) {
			for (int c = 0; c < 3; c++) {
				assertEquals(expected[r][c], sheet.getRow(r).getCell(c).getStringCellValue());
			}
		}
	}

	@Test
	public void settingsAreInsertedThenUpdatedByUserOrSession() throws Exception {
		String[] user = { "servlettype", "brootstraptable", "userId", "jobtest-u1", "tableType", "jobtest" };
		// The second round repeats every call, so each one has to update the row made in the first
		// round.
		for (int round = 0; round < 2; round++) {
			// Repeated columnValue[] parameters are stored joined by commas, in the order sent.
			call(null, null, with(user, "configType", "columnorder", "columnValue[]", "p.age", "columnValue[]", "p.name"));
			call(null, null, with(user, "configType", "sort", "sortName", "p.age", "sortOrder", "desc"));
			call(null, null, with(user, "configType", "hiddenColumn", "hiddenColumn", "p.id"));
			call(null, null, with(user, "configType", "columnWidth", "columnWidth", "p.age:100,p.name:80", "tabWidth", "900px"));
			call(null, null, with(user, "configType", "resizeMode", "resizeMode", "overflow"));
		}
		// One row after ten calls shows the repeats updated instead of inserting.
		assertEquals(1, DbUtil.getCount("select count(*) from tb_user_config_info where user_id=?", new Object[] { "jobtest-u1" }));
		TbUserConfigInfo saved = DAO.queryByUserIdOrSession("jobtest-u1", null, "jobtest");
		assertEquals("p.age,p.name", saved.getColumnOrder());
		// sortName and sortOrder are stored together as one string.
		assertEquals("p.age desc", saved.getSort());
		assertEquals("p.id", saved.getColumnHidden());
		assertEquals("p.age:100,p.name:80", saved.getColumnWidth());
		assertEquals("900px", saved.getTabWidth());
		assertEquals("overflow", saved.getResizeMode());

		// No userId is sent here, so the servlet has to key the settings on this session; nanoTime
		// makes the id new on each run.
		MockHttpSession session = new MockHttpSession(null, "jobtest-session-" + System.nanoTime());
		call(session, null, "servlettype", "brootstraptable", "tableType", "jobtest", "configType", "sort", "sortName", "p.id", "sortOrder", "asc");
		call(session, null, "servlettype", "brootstraptable", "tableType", "jobtest", "configType", "resizeMode", "resizeMode", "fit");
		TbUserConfigInfo bySession = DAO.queryByUserIdOrSession(null, session.getId(), "jobtest");
		assertEquals("p.id asc", bySession.getSort());
		assertEquals("fit", bySession.getResizeMode());
		// initParam in the same session picks up the sort saved for it.
		MockHttpServletResponse init = call(session, null, "servlettype", "brootstraptable", "configType", "initParam",
				"tableType", "jobtest", "tableParam", TABLE_PARAM);
		assertEquals("p.id", JSONObject.fromObject(init.getContentAsString()).get("sortName"));
	}

	/**
	 * Returns base followed by more, as one new array.
	 */
	private static String[] with(String[] base, String... more) {
		String[] all = Arrays.copyOf(base, base.length + more.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	/**
	 * Three columns, only p.name with a width (10), and resizeMode fit.
	 */
	private static final String TABLE_PARAM = "{\"columns\":[{\"field\":\"p.id\",\"title\":\"Id\"},{\"field\":\"p.name\",\"title\":\"Name\","
			+ "\"width\":10},{\"field\":\"p.age\",\"title\":\"Age\"}],\"resizeMode\":\"fit\"}";

	private static JSONObject initParam(String userId, String tableType) throws Exception {
		return JSONObject.fromObject(call(null, null, "servlettype", "brootstraptable", "configType", "initParam", "userId", userId,
				"tableType", tableType, "tableParam", TABLE_PARAM).getContentAsString());
	}

	/**
	 * Inserts through the DAO, bypassing the servlet; tabWidth is always 900px.
	 */
	private static void save(String userId, String tableType, String hidden, String order, String width, String resizeMode, String sort) {
		TbUserConfigInfo info = new TbUserConfigInfo();
		info.setUserId(userId);
		info.setTableType(tableType);
		info.setColumnHidden(hidden);
		info.setColumnOrder(order);
		info.setColumnWidth(width);
		info.setTabWidth("900px");
		info.setResizeMode(resizeMode);
		info.setSort(sort);
		DAO.insert(info);
	}

	@Test
	public void initParamAppliesSavedSettings() throws Exception {
		save("jobtest-u2", "jobtest-init", "p.id", "p.age,p.name,p.id", "p.age:100,p.name:80", "overflow", "p.age desc");
		JSONObject param = initParam("jobtest-u2", "jobtest-init");
		JSONArray columns = param.getJSONArray("columns");
		assertEquals("p.age", columns.getJSONObject(0).get("field"));
		// Saved widths come back as strings and replace the numeric width p.name has in
		// TABLE_PARAM.
		assertEquals("100", columns.getJSONObject(0).get("width"));
		assertEquals("p.name", columns.getJSONObject(1).get("field"));
		assertEquals("80", columns.getJSONObject(1).get("width"));
		// p.id ends up last in the saved order, hidden, and has no width because columnWidth names
		// none for it.
		assertEquals(false, columns.getJSONObject(2).get("visible"));
		assertNull(columns.getJSONObject(2).get("width"));
		assertEquals("p.age", param.get("sortName"));
		assertEquals("desc", param.get("sortOrder"));
		assertEquals("900px", param.get("tabWidth"));
		assertEquals("overflow", param.get("resizeMode"));

		// With no saved row for the table type, the parameter comes back unchanged, character for
		// character.
		assertEquals(TABLE_PARAM, call(null, null, "servlettype", "brootstraptable", "configType", "initParam", "userId", "jobtest-u2",
				"tableType", "jobtest-nothing", "tableParam", TABLE_PARAM).getContentAsString());
	}

	@Test
	public void initParamCopiesTheDefaultUserForANewUser() throws Exception {
		// User id "-1" holds the defaults for a table type; its order and sort are left null.
		save("-1", "jobtest-default", "p.name", null, "p.age:50", "fit", null);
		// Confirms the new user has no row before initParam runs.
		assertNull(DAO.queryByUserIdOrSession("jobtest-u3", null, "jobtest-default"));
		JSONObject param = initParam("jobtest-u3", "jobtest-default");
		assertEquals(false, param.getJSONArray("columns").getJSONObject(1).get("visible"));
		// The column that is not hidden gets no visible key at all instead of true.
		assertFalse(param.getJSONArray("columns").getJSONObject(0).containsKey("visible"));
		// "100%" is expected although the defaults row holds 900px.
		assertEquals("100%", param.get("tabWidth"));
		assertEquals("fit", param.get("resizeMode"));
		// initParam also created a row for the new user.
		assertNotNull(DAO.queryByUserIdOrSession("jobtest-u3", null, "jobtest-default"));
	}
}
