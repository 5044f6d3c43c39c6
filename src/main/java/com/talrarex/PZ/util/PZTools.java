/*
 * Runs the default record search. The configured SQL is run with process variables bound as
 * parameters, and each row becomes a map from column label to string. Those maps are then left
 * out, filtered, sorted and paged in memory. prepareGetPZ drives this, query talks to the
 * database, and compareValues orders values for both range filters and sorting.
 */
package com.talrarex.PZ.util;

import com.talrarex.PZ.util.exception.ConfigFileException;
import com.talrarex.PZ.util.objects.PZResultSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class PZTools {

	/**
	 * Returns the path unchanged when it has a non-whitespace character; a null, empty or blank
	 * path raises ConfigFileException.
	 */
	public static String validateConfigFilePath(String configFilePath) throws ConfigFileException {
		if(StringUtils.isBlank(configFilePath))
			throw new ConfigFileException("Nie podano ścieżki pliku konfiguracyjnego modułu PZ.");
		return configFilePath;
	}

	/**
	 * Domyslne pobranie PZ: zapytanie z pliku konfiguracyjnego, potem pominiecie, grupa, filtry, sortowanie i stronicowanie.
	 */
	public static PZResultSet prepareGetPZ(boolean attached, Map<String,String> processParams, int offset, int limit,
			String sortBy, String sortDir, String[] filterIds, String[] filterTypes, String[] filterFroms, String[] filterTos,
			String[] attachedKeys, String groupValue, FileConfig fileConfig) throws SQLException {
		Configuration conf = fileConfig.getPzConfig().getConfiguration();
		List<Map<String,String>> rows = query(conf, attached ? conf.getAttachedQuery() : conf.getQuery(), processParams);
		// A row goes when its key column is among attachedKeys (a null array matches nothing).
		// When groupValue is not blank, a row also goes if its group column differs, compared
		// exactly and case-sensitively.
		rows.removeIf(row -> ArrayUtils.contains(attachedKeys, row.get(conf.getKeyColumn()))
				|| StringUtils.isNotBlank(groupValue) && !groupValue.equals(row.get(conf.getGroupColumn())));
		// Numeric and date filters drop null values and values outside the inclusive from..to
		// range, and an empty bound is skipped; through compareValues a from of 9 keeps 10, which
		// text order would drop.
		for(int i = 0; filterIds != null && i < filterIds.length; i++)
		{
			// The filter arrays are read in parallel by index, so the other three must be at least
			// as long as filterIds; unknown types filter nothing.
			String column = filterIds[i], type = filterTypes[i], from = filterFroms[i], to = filterTos[i];
			// An empty from keeps every non-null value; the match ignores case.
			if("string".equals(type))
				rows.removeIf(row -> !StringUtils.containsIgnoreCase(row.get(column), from));
			else if("numeric".equals(type) || "date".equals(type))
				rows.removeIf(row -> row.get(column) == null || StringUtils.isNotEmpty(from) && compareValues(row.get(column), from) < 0
						|| StringUtils.isNotEmpty(to) && compareValues(row.get(column), to) > 0);
		}
		if(StringUtils.isNotBlank(sortBy))
		{
			// Nulls sort first ascending and last with DESC; any other sortDir sorts ascending.
			Comparator<Map<String,String>> comparator = (a, b) -> compareValues(a.get(sortBy), b.get(sortBy));
			rows.sort("DESC".equalsIgnoreCase(sortDir) ? comparator.reversed() : comparator);
		}
		PZResultSet result = new PZResultSet();
		// The total counts rows after filtering but before paging. From 5 rows, offset 4 and limit
		// 10 give from 4 and end 5, so one record; an offset past the end gives an empty page.
		result.setGlobalSize(rows.size());
		int from = Math.min(offset, rows.size());
		result.setRecords(new ArrayList<Map<String,String>>(rows.subList(from, Math.min(from + limit, rows.size()))));
		return result;
	}

	/**
	 * Wykonanie zapytania; kazde :nazwa bedace zmienna procesu staje sie parametrem ? z jej wartoscia.
	 */
	private static List<Map<String,String>> query(Configuration conf, String sql, Map<String,String> processParams) throws SQLException {
		List<String> values = new ArrayList<String>();
		// Each :name that is a key of processParams becomes ? and its value is bound in order of
		// appearance, so a name used twice binds twice; other :names stay in the SQL.
		Matcher matcher = Pattern.compile(":(\\w+)").matcher(sql);
		StringBuffer bound = new StringBuffer();
		while(matcher.find())
		{
			if(processParams.containsKey(matcher.group(1)))
			{
				values.add(processParams.get(matcher.group(1)));
				matcher.appendReplacement(bound, "?");
			}
		}
		matcher.appendTail(bound);
		List<Map<String,String>> rows = new ArrayList<Map<String,String>>();
		// A new connection is opened for each call and is closed when the block ends.
		try(Connection connection = DriverManager.getConnection(conf.getUrl(), conf.getUser(), conf.getPassword());
			PreparedStatement statement = connection.prepareStatement(bound.toString()))
		{
			for(int i = 0; i < values.size(); i++)
				statement.setString(i + 1, values.get(i));
			ResultSet resultSet = statement.executeQuery();
			ResultSetMetaData meta = resultSet.getMetaData();
			while(resultSet.next())
			{
				Map<String,String> row = new HashMap<String,String>();
				for(int c = 1; c <= meta.getColumnCount(); c++)
					row.put(meta.getColumnLabel(c), resultSet.getString(c));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Liczby porownywane jako liczby, pozostale (takze daty yyyy-MM-dd) jako tekst.
	 */
	private static int compareValues(String a, String b) {
		// Only when both sides parse as numbers are they compared by value, so 2.5 equals 2.50;
		// otherwise text order applies, with null before any text.
		if(NumberUtils.isParsable(a) && NumberUtils.isParsable(b))
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		return StringUtils.compare(a, b);
	}
}
