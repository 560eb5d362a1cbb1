/*
 * Merges a table's saved user settings into the table definition the client posts, and writes the
 * result back as JSON. setInitParam looks up the settings row for the user or session; if there is
 * none, it falls back to a template row stored under user id "-1", which is copied to the current
 * user and session. The posted tableParam is then parsed and passed, in order, through
 * removeNullColumn, setHiddenColumn, setSort, setColumnOrder, setColumnWidth and setTabWidth, each
 * editing the same JSONObject in place. When no row exists at all, the posted text is written back
 * after StringUtil.toEnCharacter, without being parsed.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;
import com.dorbetro.component.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class InitParamService {
    public void setInitParam(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String userId = request.getParameter("userId");
        String tableType = request.getParameter("tableType");
        String sessionId = request.getSession(true).getId();
        String tableParam = request.getParameter("tableParam");
        tableParam = StringUtil.toEnCharacter(tableParam);
        TbUserConfigInfoDao dao = new TbUserConfigInfoDaoImpl(new DbUtil());
        TbUserConfigInfo tbUserConfigInfo = dao.queryByUserIdOrSession(userId, sessionId, tableType);
        if (tbUserConfigInfo == null) {
            // The template row has no session id. After the caller's user and session are swapped
            // in, it is inserted as that user's own row, so later lookups for this user or session
            // find the copy and not the template.
            tbUserConfigInfo = dao.queryByUserIdOrSession("-1", null, tableType);
            if (tbUserConfigInfo != null) {
                tbUserConfigInfo.setUserId(userId);
                tbUserConfigInfo.setSessionId(sessionId);
                dao.insert(tbUserConfigInfo);
            }
        }
        if (tbUserConfigInfo != null) {
            JSONObject param = JSONObject.fromObject(tableParam);
            //移除空数据列
            removeNullColumn(param);
            setHiddenColumn(param, tbUserConfigInfo.getColumnHidden());
            setSort(param, tbUserConfigInfo.getSort());
            // Ordering runs before setColumnWidth so that numeric width keys, which name column
            // positions, match the reordered columns.
            setColumnOrder(param, tbUserConfigInfo.getColumnOrder());
            setColumnWidth(param, tbUserConfigInfo.getColumnWidth());
            this.setTabWidth(param, tbUserConfigInfo);
            tableParam = param.toString();
        }
        response.setContentType("text/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(tableParam);
    }

    /**
     * 移除空数据列
     *
     * @param param 需要处理的表格json参数
     */
    private void removeNullColumn(JSONObject param) {
        // A null entry, or one that prints as "null", is removed, and i is stepped back so the
        // element that shifted into slot i is checked too. For [a, null, null, b], both nulls go
        // and [a, b] remains.
        if (param.get("columns") != null) {
            JSONArray columns = param.getJSONArray("columns");
            if (columns != null && columns.size() > 0) {
                for (int i = 0; i < columns.size(); i++) {
                    if (columns.get(i) == null || "null".equals(String.valueOf(columns.get(i)))) {
                        columns.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 设置table的宽和数据的显示方式
     *
     * @param param          需要处理的表格json参数
     * @param tbUserConfigInfo 保存的表格信息
     */
    private void setTabWidth(JSONObject param, TbUserConfigInfo tbUserConfigInfo) {
        String tabWidth = tbUserConfigInfo.getTabWidth();
        String columnWidth = tbUserConfigInfo.getColumnWidth();
        //设置用户保存的宽
        if (tabWidth != null && tabWidth.length() > 0 && columnWidth != null && columnWidth.length() > 0) {
            // Both saved values must be present, so a saved table width alone is ignored. Even
            // when applied, it is overwritten below unless the mode ends up as overflow.
            param.put("tabWidth", tabWidth);
        }
        //用户保存的显示方式
        String resizeMode = tbUserConfigInfo.getResizeMode();
        // A saved "overflow" always wins. A null or empty saved mode defers to the posted
        // resizeMode. Any other saved value, such as "fit", skips that fallback and lands in the
        // fit branch.
        if (resizeMode != null && "overflow".equals(resizeMode)) {
            param.put("resizeMode", resizeMode);
        } else {
            if ((resizeMode == null || "".equals(resizeMode)) && param.get("resizeMode") != null) {
                //表格参数中设置的显示模式
                resizeMode = String.valueOf(param.get("resizeMode"));
                // Posted values other than fit or overflow are normalised to fit. For example, a
                // posted "auto" with nothing saved gives fit and tabWidth 100%.
                if (!"fit".equals(resizeMode) && !"overflow".equals(resizeMode)) {
                    resizeMode = "fit";
                }
            }
            if (resizeMode != null && "overflow".equals(resizeMode)) {
                param.put("resizeMode", "overflow");
            } else {
                // Fit mode always sets tabWidth to 100%, replacing any saved tabWidth applied
                // above.
                param.put("tabWidth", "100%");
                param.put("resizeMode", "fit");
            }
        }

    }

    /**
     * 隐藏
     *
     * @param param        需要处理的表格json参数
     * @param hiddenColumn 需要隐藏的列
     */
    private void setHiddenColumn(JSONObject param, String hiddenColumn) {
        // null means nothing was saved, so the posted visible flags stay as they are. An empty
        // string means nothing is hidden, so every visible flag is dropped.
        if (hiddenColumn == null) {
            return;
        }
        if (hiddenColumn.length() <= 0) {
            if (param.get("columns") != null) {
                JSONArray columns = param.getJSONArray("columns");
                if (columns != null && columns.size() > 0) {
                    for (int i = 0; i < columns.size(); i++) {
                        columns.getJSONObject(i).remove("visible");
                    }
                }
            }
        } else {
            JSONArray columns = null;
            if (param.get("columns") != null) {
                columns = param.getJSONArray("columns");
                if (columns != null && columns.size() > 0) {
                    for (int i = 0; i < columns.size(); i++) {
                        // Every flag is cleared first so that only the saved list decides which
                        // columns are hidden.
                        columns.getJSONObject(i).remove("visible");
                    }
                }
            }
            String[] hiddenColumns = hiddenColumn.split("[,]");
            if (hiddenColumns != null && hiddenColumns.length > 0) {
                for (String column : hiddenColumns) {
                    if (columns != null && columns.size() > 0) {
                        for (int i = 0; i < columns.size(); i++) {
                            // Names are matched against field only, not title, and only the first
                            // column with that field is hidden; a saved name with no matching
                            // column is ignored. For example, "a,c" sets visible false on the
                            // columns whose fields are a and c.
                            if (column.equals(columns.getJSONObject(i).get("field"))) {
                                columns.getJSONObject(i).put("visible", false);
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 排序显示
     *
     * @param param 需要处理的表格json参数
     * @param sort  需要排序的标题和排序方式
     */
    private void setSort(JSONObject param, String sort) {
        if (sort == null || sort.length() <= 0) {
            return;
        }
        // Expects exactly one space between field and direction. "price desc" gives sortName price
        // and sortOrder desc, while "price" splits to one token and "price  desc" with two spaces
        // splits to three, so both are ignored.
        String[] sorts = sort.split("[ ]");
        if (sorts != null && sorts.length == 2) {
            param.put("sortName", sorts[0]);
            param.put("sortOrder", sorts[1]);
        }
    }

    /**
     * 用户自定义显示列的排序
     *
     * @param param       需要处理的表格json参数
     * @param columnOrder 需要调整显示列的顺序
     */
    private void setColumnOrder(JSONObject param, final String columnOrder) {
        if (columnOrder == null || columnOrder.length() <= 0) {
            return;
        }
        if (param.get("columns") != null) {
            JSONArray columns = param.getJSONArray("columns");
            if (columns != null && columns.size() > 0) {
                final List<String> orders = Arrays.asList(columnOrder.split("[,]"));
                // Each column's key is its field, or else its title. Keyless columns sort ahead of
                // all others, and a key absent from the saved list has index -1, so it sorts ahead
                // of listed ones. Collections.sort is stable, so ties keep their posted order. For
                // example, saved "b,a" with posted columns a, b, x gives x, b, a.
                Collections.sort(columns, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject column1, JSONObject column2) {
                        String field1 = null;
                        if (column1.get("field") != null) {
                            field1 = column1.getString("field");
                        } else if (column1.get("title") != null) {
                            field1 = column1.getString("title");
                        }
                        String field2 = null;
                        if (column2.get("field") != null) {
                            field2 = column2.getString("field");
                        } else if (column2.get("title") != null) {
                            field2 = column2.getString("title");
                        }
                        if (field1 == null)
                            return field2 == null ? 0 : -1;
                        if (field2 == null)
                            return 1;
                        return orders.indexOf(field1) - orders.indexOf(field2);
                    }
                });
            }

        }
    }

    /**
     * 设置标题的显示宽度和对应的列的宽度
     *
     * @param param       需要处理的表格json参数
     * @param columnWidth 需要调整的列宽
     */
    private void setColumnWidth(JSONObject param, String columnWidth) {
        // null leaves the posted widths alone, and an empty string strips every width. Otherwise
        // all widths are stripped and only the saved pairs are applied.
        if (columnWidth == null) {
            return;
        }
        if (columnWidth.length() <= 0) {
            if (param.get("columns") != null) {
                JSONArray columns = param.getJSONArray("columns");
                if (columns != null && columns.size() > 0) {
                    for (int i = 0; i < columns.size(); i++) {
                        columns.getJSONObject(i).remove("width");
                    }
                }
            }
        } else {
            JSONArray columns = null;
            if (param.get("columns") != null) {
                columns = param.getJSONArray("columns");
                if (columns != null && columns.size() > 0) {
                    for (int i = 0; i < columns.size(); i++) {
                        columns.getJSONObject(i).remove("width");
                    }
                }
            }
            String[] columnWidths = columnWidth.split("[,]");
            if (columnWidths != null && columnWidths.length > 0) {
                for (String column : columnWidths) {
                    // Each pair is key:width, and the width stays a string. The key sets the width
                    // of the column at that position when it has no field, and of every column
                    // whose field equals the key; unlike setHiddenColumn, the loop does not stop
                    // at the first match. For example, "name:120,2:80" gives the column with field
                    // name "120" and a field-less column at index 2 "80".
                    String[] widths = column.split("[:]");
                    if (columns != null && columns.size() > 0) {
                        for (int i = 0; i < columns.size(); i++) {
                            //列没有field字段，且保存的列标识是数字（列的序号）时
                            if (widths[0].equals(String.valueOf(i)) && columns.getJSONObject(i).get("field") == null) {
                                columns.getJSONObject(i).put("width", widths[1]);
                            }
                            if (widths[0].equals(columns.getJSONObject(i).get("field"))) {
                                columns.getJSONObject(i).put("width", widths[1]);
                            }
                        }

                    }

                }
            }
        }

    }
}
