package com.ixsator.webservice.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for vss_server1 complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="vss_server1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="data" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="token" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="vssid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vss_server1", propOrder = {
    "data",
    "token",
    "vssid"
})
public class VssServer1 {

    // Field access means JAXB reads and writes these fields directly and bypasses the setters.
    // Each element is minOccurs 0, so any of them is null when the client omits it. Renaming a
    // field also renames its XML element and must be mirrored in propOrder, or JAXB rejects the
    // class.
    protected String data;
    protected String token;
    protected String vssid;

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getData() {
        // Returns null when the request carried no data element.
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setData(String value) {
        this.data = value;
    }

    /**
     * Gets the value of the token property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToken() {
        return token;
    }

    /**
     * Sets the value of the token property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToken(String value) {
        this.token = value;
    }

    /**
     * Gets the value of the vssid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVssid() {
        return vssid;
    }

    /**
     * Sets the value of the vssid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVssid(String value) {
        this.vssid = value;
    }

}
