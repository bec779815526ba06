package com.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * csg_messageクラストの Java の説明
 * 
 * <pre>
 * スキーマ・フラグメントは、このクラスに必要なコンテンツを指定します。
 * 
 * <complexType name="csg_message">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="token" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "csg_message", propOrder = { "data", "token" })
public class CsgMessage {

    // Both fields are optional (minOccurs="0"), so either may be null after unmarshalling. Field
    // access means JAXB binds these fields directly rather than going through the accessors. The
    // propOrder above fixes data before token, the same order SendUtil writes them.
    protected String data;
    protected String token;

    /**
     * dataプロパティの値を取得します。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getData() {
        return data;
    }

    /**
     * dataプロパティの値を設定します。
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setData(String value) {
        this.data = value;
    }

    /**
     * tokenプロパティの値を取得します。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getToken() {
        return token;
    }

    /**
     * tokenプロパティの値を設定します。
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setToken(String value) {
        this.token = value;
    }

}
