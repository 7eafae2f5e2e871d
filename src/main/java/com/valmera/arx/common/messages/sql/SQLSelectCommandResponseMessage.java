/*
 * Converts a DataSet, meaning column metadata plus rows of string values with per-column null
 * flags, to and from the XML body of a message. buildBody writes a metadata element and then a
 * rowSet element before handing over to the superclass. xmlToMessage reads them back in the same
 * order into the message's current dataSet, adding to what it already holds. getRowsetPart
 * serializes the whole message and streams it back through a SAX reader so that only the rowSet
 * element is captured as an XML string.
 */
package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.sql.ColumnMetaData;
import com.valmera.arx.common.sql.DataRow;
import com.valmera.arx.common.sql.DataSet;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4j.io.SAXReader;

/**
 * <b>Add in ModelShell.Runtime.Base.Frame.xml:</b><br/>
 * <br/>
 * &lt;bundle id="com.valmera.messages"&gt;<br/> 
 * &lt;package name="com.valmera.arx.common.messages.sql"
 * dtd="./dtd/SQLSelectCommandResponseMessage.dtd" /&gt;<br/> 
 * &lt;message
 * name="SQLSelectCommandResponseMessage"
 * class="com.valmera.arx.common.messages.sql.SQLSelectCommandResponseMessage" /&gt; &lt;/bundle&gt;
 */
public class SQLSelectCommandResponseMessage extends AbstractSQLMessage {

	private static final String META_ITEM = "metadata";

	private static final String COL_META_ITEM = "columnDef";

	private static final String COL_META_NB_ITEM = "number";

	private static final String COL_META_NAME_ITEM = "name";

	private static final String COL_META_TYPE_ITEM = "datatype";

	private static final String COL_META_PREC_ITEM = "precision";

	private static final String COL_META_SCALE_ITEM = "scale";

	private static final String COL_META_SCHEMA_ITEM = "schema";

	private static final String COL_META_TABLE_ITEM = "table";

	private static final String COL_META_DISPLAYSIZE = "displaySize";

	private static final String COL_META_ATTR = "value";

	private static final String ROWSET_ITEM = "rowSet";

	private static final String ROW_ITEM = "row";

	private static final String COL_ITEM = "column";

	private static final String COL_NUMBER_ATTR = "number";

	private static final String COL_ISNULL_ATTR = "isnull";

	/**
	 * Starts empty, so a freshly built message serializes to a metadata and rowSet with no
	 * children; setDataSet replaces it, and xmlToMessage adds into whatever instance is here at
	 * the time.
	 */
	private DataSet dataSet = new DataSet();

	/**
	 * @return "SQLSelectCommandResponseMessage"
	 */
	public String getMessageIdentifier() {
		return "SQLSelectCommandResponseMessage";
	}

	/**
	 * Get the dataset returned from SQL server
	 * 
	 * @return The dataset.
	 */
	public DataSet getDataSet() {
		return dataSet;
	}

	/**
	 * Set the dataset
	 * 
	 * @param dataSet
	 *            The dataset.
	 */
	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * Get the number of rows into retreived dataset.
	 * 
	 * @return the number of rows.
	 */
	public int getRowCount() {
		return dataSet.getRows().getRowCount();
	}

	/**
	 * Writes one columnDef per metadata column, in index order, with each property as a child
	 * element whose single "value" attribute holds the text form, e.g. a precision of 10 becomes a
	 * precision element with value "10".
	 */
	private void buildMetadata(Element root) {
		Element eMeta = root.addElement(META_ITEM);
		int count = dataSet.getMetadata().getColumnCount();
		for (int i = 0; i < count; i++) {
			ColumnMetaData c = dataSet.getMetadata().getColumnMetaData(i);

			Element eColumn = eMeta.addElement(COL_META_ITEM);

			eColumn.addElement(COL_META_NB_ITEM).
					addAttribute(COL_META_ATTR, String.valueOf(c.getNumber()));
			eColumn.addElement(COL_META_NAME_ITEM).
					addAttribute(COL_META_ATTR, c.getName());
			eColumn.addElement(COL_META_TYPE_ITEM).
					addAttribute(COL_META_ATTR, String.valueOf(c.getType()));
			eColumn.addElement(COL_META_PREC_ITEM).
					addAttribute(COL_META_ATTR, String.valueOf(c.getPrecision()));
			eColumn.addElement(COL_META_SCALE_ITEM).
					addAttribute(COL_META_ATTR, String.valueOf(c.getScale()));
			eColumn.addElement(COL_META_SCHEMA_ITEM).
					addAttribute(COL_META_ATTR, c.getSchemaName());
			eColumn.addElement(COL_META_TABLE_ITEM).
					addAttribute(COL_META_ATTR, c.getTableName());
			eColumn.addElement(COL_META_DISPLAYSIZE).
					addAttribute(COL_META_ATTR, String.valueOf(c.getDisplaySize()));
		}
	}

	/**
	 * Reads each columnDef under metadata in document order and appends one ColumnMetaData per
	 * entry, so columns are numbered by arrival rather than by their "number" element.
	 */
	private void xmlToMetaData(Element root) throws ExecException {
		Element eMeta = getElement(root, META_ITEM);
		Iterator it = eMeta.elementIterator(COL_META_ITEM);
		while (it.hasNext()) {
			Element eCol = (Element)it.next();
			ColumnMetaData c = new ColumnMetaData();

			Element e = null;
			Attribute a = null;

			e = getElement(eCol, COL_META_NB_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			// new Integer throws NumberFormatException if the value is not a decimal integer; the
			// same holds for type, precision, scale and display size.
			c.setNumber(new Integer(a.getStringValue()).intValue());

			e = getElement(eCol, COL_META_NAME_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			c.setName(a.getStringValue());

			e = getElement(eCol, COL_META_TYPE_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			c.setType(new Integer(a.getStringValue()).intValue());

			e = getElement(eCol, COL_META_PREC_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			c.setPrecision(new Integer(a.getStringValue()).intValue());

			e = getElement(eCol, COL_META_SCALE_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			c.setScale(new Integer(a.getStringValue()).intValue());

			e = getElement(eCol, COL_META_SCHEMA_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			c.setSchemaName(a.getStringValue());

			e = getElement(eCol, COL_META_TABLE_ITEM);
			a = getAttribute(e, COL_META_ATTR);
			c.setTableName(a.getStringValue());

			e = getElement(eCol, COL_META_DISPLAYSIZE);
			a = getAttribute(e, COL_META_ATTR);
			c.setDisplaySize(new Integer(a.getStringValue()).intValue());

			dataSet.getMetadata().addColumnMetaData(c);

		}
	}

	/**
	 * The column loop is bounded by the metadata column count, not the row array length, so each
	 * row must hold at least that many entries.
	 */
	private void buildData(Element root) {
		int rowCount = dataSet.getRows().getRowCount();
		int colCount = dataSet.getMetadata().getColumnCount();
		Element eRowset = root.addElement(ROWSET_ITEM);
		for (int i = 0; i < rowCount; i++) {
			Element eRow = eRowset.addElement(ROW_ITEM);
			DataRow row = dataSet.getRows().getRow(i);
			for (int j = 0; j < colCount; j++) {
				String value = row.getColumns()[j];
				Element eCol = eRow.addElement(COL_ITEM);
				// The zero-based position is written so that xmlToData can place the value back at
				// the same index.
				eCol.addAttribute(COL_NUMBER_ATTR, String.valueOf(j));
				// The null flag travels separately from the text, which lets a reader tell a null
				// column from one holding an empty string.
				eCol.addAttribute(COL_ISNULL_ATTR, String.valueOf(row.getIsNull()[j]));
				eCol.setText(value);
			}
		}
	}

	/**
	 * Each row element creates one new DataRow through addRow, and its column elements fill that
	 * row by their "number" attribute in any order.
	 */
	private void xmlToData(Element root) throws ExecException {
		Element eRowset = getElement(root, ROWSET_ITEM);
		Iterator itRow = eRowset.elementIterator(ROW_ITEM);
		while (itRow.hasNext()) {
			Element eRow = (Element)itRow.next();
			DataRow data = dataSet.getRows().addRow();
			Iterator itCol = eRow.elementIterator(COL_ITEM);
			while (itCol.hasNext()) {
				Element eCol = (Element)itCol.next();
				// The number indexes straight into the row arrays, so a value outside their length
				// throws ArrayIndexOutOfBoundsException.
				int number = new Integer(getAttribute(eCol, COL_NUMBER_ATTR).getStringValue()).intValue();
				// new Boolean yields true only for "true" in any letter case: "TRUE" gives true,
				// while "1" or "yes" give false.
				boolean isNull = new Boolean(getAttribute(eCol, COL_ISNULL_ATTR).getStringValue()).booleanValue();
				String value = eCol.getText();
				data.getColumns()[number] = value;
				data.getIsNull()[number] = isNull;
			}
		}
	}

	/**
	 * Build the message body.
	 * 
	 * @param root
	 *            the DOM element to populate.
	 */
	protected void buildBody(Element root) {
		buildMetadata(root);
		buildData(root);
		super.buildBody(root);
	}

	/**
	 * Process the message body from an XML DOM Element
	 * 
	 * @param root
	 *            the DOM Element handle by this message.
	 * @exception ExecException
	 *                An error occurred on the parsing process.
	 */
	public void xmlToMessage(Element root) throws ExecException {
		xmlToMetaData(root);
		xmlToData(root);
		super.xmlToMessage(root);
	}

	/**
	 * @return "./dtd/SQLSelectCommandResponseMessage.dtd"
	 */
	public String getDTD() {
		return "./dtd/SQLSelectCommandResponseMessage.dtd";
	}

	/**
	 * SAX handler that keeps the serialized form of the last element matching the path it is
	 * registered for; result stays "" if none ends.
	 */
	private class RowsetHandler implements ElementHandler {
		String result = "";

		public void onStart(ElementPath path) {
			return;
		}

		public void onEnd(ElementPath path) {
			Element row = path.getCurrent();
			// prune the tree
			row.detach();
			// row process complete... record result
			result = row.asXML();
		}

		public String getResult() {
			return result;
		}
	}

	/**
	 * This method allow to get only the DOM Element associated to the body part of the message.<br/>
	 * This method is usefull only for performances of databases operations. <br/>
	 * Warning: the full message is not complet or valid XML without the body part.
	 * 
	 * @return A string with XML Rowset content.
	 * @exception ExecException
	 */
	public String getRowsetPart() throws ExecException {
		SAXReader reader = new SAXReader();
		RowsetHandler handler = new RowsetHandler();
		// Only an element named rowSet directly under a root named message triggers the handler;
		// any other layout returns an empty string.
		reader.addHandler("/message/rowSet", handler);
		try {
			// UTF-8 is supported on every Java platform, so the first catch is not expected to
			// run; both failures are wrapped with their cause kept.
			reader.read(new ByteArrayInputStream(toXML().getBytes("UTF-8")));
			return handler.getResult();
		} catch (UnsupportedEncodingException e) {
			throw new ExecException(e.getMessage(), e);
		} catch (DocumentException e) {
			throw new ExecException(e.getMessage(), e);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		// Uses each row's own array length here, unlike buildData, which uses the metadata column
		// count.
		for (int i = 0; i < this.getDataSet().getRows().getRowCount(); i++) {
			DataRow r = this.getDataSet().getRows().getRow(i);
			for (int j = 0; j < r.getColumns().length; j++) {
				// StringBuffer.append writes "null" for a null value, and a tab follows every
				// value, including the last one in a row.
				sb.append(r.getColumns()[j]).append("\t");
			} ;
			sb.append("\n");
		} ;
		return sb.toString();
	}

}
