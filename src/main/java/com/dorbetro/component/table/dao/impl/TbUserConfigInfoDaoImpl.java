/*
 * Implements the user configuration DAO over tb_user_config_info through an injected DbUtil.
 * Writes go through dbUtil.update with positional parameters, and reads go through dbUtil.query
 * with TbUserConfigInfoMapper building one TbUserConfigInfo per row. Insert stamps both ctime and
 * mtime, while update refreshes only mtime. Single-record lookups return the first row or null.
 */
package com.dorbetro.component.table.dao.impl;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;
import com.dorbetro.component.util.ObjectMapper;

import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class TbUserConfigInfoDaoImpl implements TbUserConfigInfoDao {

    /**
     * @数据库操作类
     * */
    private DbUtil dbUtil = null;

    /**
     * @构造方法
     * */
    public TbUserConfigInfoDaoImpl(DbUtil dbUtil){
        // Every method goes through this instance, so it must be set before any call.
        this.dbUtil = dbUtil;
    }

    @Override
    public boolean delete(Long seq) {
        String sql = "delete from tb_user_config_info where seq=?";
        Object obj[] = new Object[]{seq};
        // The third flag is false here and in update; only insert passes true.
        return dbUtil.update(sql, obj,false);
    }

    @Override
    public boolean insert(TbUserConfigInfo tbUserConfigInfo) {
        // Eleven columns line up in order with eleven placeholders, and seq is not supplied.
        String sql = "insert into tb_user_config_info (user_id,"
        		+ " session_id,"
        		+ " table_type,"
                + " column_hidden,"
                + " column_order,"
                + " column_width,"
                + " resize_mode,"
        		+ " tab_width,"
        		+ " sort,"
                + " ctime,"
                + " mtime) values(?,?,?,?,?,?,?,?,?,?,?)";
        // Array order must match the column list above, and each timestamp is its own new Date().
        Object obj[] = new Object[]{tbUserConfigInfo.getUserId(),
        							tbUserConfigInfo.getSessionId(),
        							tbUserConfigInfo.getTableType(),
        							tbUserConfigInfo.getColumnHidden(),
        							tbUserConfigInfo.getColumnOrder(),
        							tbUserConfigInfo.getColumnWidth(),
        							tbUserConfigInfo.getResizeMode(),
        							tbUserConfigInfo.getTabWidth(),
        							tbUserConfigInfo.getSort(),
                				    new Date(),
                				    new Date()};
        return dbUtil.update(sql, obj,true);
    }

    @Override
    public boolean update(TbUserConfigInfo tbUserConfigInfo) {
        // Overwrites every column except ctime and seq, including user_id, session_id and
        // table_type. A caller should therefore pass a fully populated object, since null fields
        // go in as null parameters.
        String sql = "update tb_user_config_info set user_id=?,"
        			+ "session_id=?,"
        			+ "table_type=?,"
        		    + "column_hidden=?,"
                   	+ "column_order=?,"
                   	+ "column_width=?,"
                   	+ "resize_mode=?,"
        			+ "tab_width=?,"
        			+ "sort=?,"
                   	+ "mtime=? "
                    + "where seq=?";
        // seq goes last to fill the where placeholder, and mtime takes the current time.
        Object obj[] = new Object[]{tbUserConfigInfo.getUserId(),
        							tbUserConfigInfo.getSessionId(),
        							tbUserConfigInfo.getTableType(),
        							tbUserConfigInfo.getColumnHidden(),
        							tbUserConfigInfo.getColumnOrder(),
        							tbUserConfigInfo.getColumnWidth(),
        							tbUserConfigInfo.getResizeMode(),
        							tbUserConfigInfo.getTabWidth(),
        							tbUserConfigInfo.getSort(),
                					new Date(),
                					tbUserConfigInfo.getSeq()};
        return dbUtil.update(sql, obj,false);
    }

    @Override
    public List<TbUserConfigInfo> query() {
        String sql = "select * from tb_user_config_info";
        Object obj[] = new Object[] {};
        // The list built by the mapper is cast unchecked; each element is a TbUserConfigInfo.
        return (List<TbUserConfigInfo>)dbUtil.query(sql,obj, new TbUserConfigInfoMapper());
    }

    @Override
    public TbUserConfigInfo query(Long seq) {
        String sql = "select * from tb_user_config_info where seq=?";
        Object obj[] = new Object[] {seq};
        List<?> infoList = dbUtil.query(sql,obj, new TbUserConfigInfoMapper());
        // An empty result gives null; otherwise the first row is returned.
        return infoList.isEmpty() ? null : (TbUserConfigInfo)infoList.get(0);
    }
    
    @Override
    public TbUserConfigInfo queryByUserIdOrSession(String userId,String sessionId,String tableType) {
    	
    	String sql = null;
    	Object[] obj = null;
    	// A non-empty userId wins even when a sessionId is also given. For example, userId "" with
    	// sessionId s1 and tableType t searches session_id=s1 and table_type=t.
    	if (userId!=null&&userId.length()>0){
    		sql = "select * from tb_user_config_info where user_id=? and table_type=?";
    		obj = new Object[]{userId,tableType};
    	}else{
    		sql = "select * from tb_user_config_info where session_id=? and table_type=?";
    		obj = new Object[] {sessionId,tableType};
    	}
        List<TbUserConfigInfo> infoList = (List<TbUserConfigInfo>) dbUtil.query(sql,obj, new TbUserConfigInfoMapper());
        // With several matches the first row returned is used, and since there is no order by,
        // which row that is is not fixed.
        if (infoList!=null && infoList.size()>0){
        	return infoList.get(0);
        }
        
        return null;
    }
    
    /**
     * Inner mapper that reads each column by name and copies it only when it is not SQL NULL, so
     * missing values leave the bean field unset.
     */
    class TbUserConfigInfoMapper implements ObjectMapper {

        @Override
        public Object mapping(ResultSet rs) {
            TbUserConfigInfo tbUserConfigInfo = new TbUserConfigInfo();

            try {
                // Checking getObject first keeps a NULL seq from becoming 0 through getLong.
                if(rs.getObject("seq") != null){
                    tbUserConfigInfo.setSeq(rs.getLong("seq"));
                }
                if(rs.getObject("user_id") != null){
                    tbUserConfigInfo.setUserId(rs.getString("user_id"));
                }
                if(rs.getObject("column_hidden") != null){
                    tbUserConfigInfo.setColumnHidden(rs.getString("column_hidden"));
                }
                if(rs.getObject("column_order") != null){
                    tbUserConfigInfo.setColumnOrder(rs.getString("column_order"));
                }
                if(rs.getObject("column_width") != null){
                    tbUserConfigInfo.setColumnWidth(rs.getString("column_width"));
                }
                if(rs.getObject("resize_mode") != null){
                    tbUserConfigInfo.setResizeMode(rs.getString("resize_mode"));
                }
                if(rs.getObject("tab_width") != null){
                    tbUserConfigInfo.setTabWidth(rs.getString("tab_width"));
                }
                if(rs.getObject("ctime") != null){
                    tbUserConfigInfo.setCtime(rs.getTimestamp("ctime"));
                }
                if(rs.getObject("mtime") != null){
                    tbUserConfigInfo.setMtime(rs.getTimestamp("mtime"));
                }
                if (rs.getObject("session_id")!=null){
                	// session_id goes through getObject and String.valueOf, so it becomes a string
                	// whatever its column type.
                	tbUserConfigInfo.setSessionId(String.valueOf(rs.getObject("session_id")));
                }
                if (rs.getObject("sort")!=null){
                    tbUserConfigInfo.setSort(rs.getString("sort"));
                }
                if (rs.getObject("table_type")!=null){
                	tbUserConfigInfo.setTableType(rs.getString("table_type"));
                }
                
            } catch (Exception e) {
                // On any error, such as a missing column, the trace is printed and the partly
                // filled bean is still returned, with later fields unset.
                e.printStackTrace();
            }

            return tbUserConfigInfo;
        }
    }
}
