package com.ixsator.webservice.server;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
  * This object contains factory methods for each 
  * Java content interface and Java element interface 
  * generated in the com.ixsator.webservice.server package. 
  * <p>An ObjectFactory allows you to programatically 
  * construct new instances of the Java representation 
  * for XML content. The Java representation of XML 
  * content can consist of schema derived interfaces 
  * and classes representing the binding of schema 
  * type definitions, element declarations and model 
  * groups.  Factory methods for each of these are 
  * provided in this class.
  * 
  */
@XmlRegistry
public class ObjectFactory {

    private final static QName _VssServer1Response_QNAME = new QName("http://server.webservice.ixsator.com/", "vss_server1Response");
    private final static QName _VssServer1_QNAME = new QName("http://server.webservice.ixsator.com/", "vss_server1");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ixsator.webservice.server
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VssServer1Response }
     * 
     */
    public VssServer1Response createVssServer1Response() {
        return new VssServer1Response();
    }

    /**
     * Create an instance of {@link VssServer1 }
     * 
     */
    public VssServer1 createVssServer1() {
        return new VssServer1();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VssServer1Response }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://server.webservice.ixsator.com/", name = "vss_server1Response")
    public JAXBElement<VssServer1Response> createVssServer1Response(VssServer1Response value) {
        // The null scope declares a global element rather than one local to a type.
        return new JAXBElement<VssServer1Response>(_VssServer1Response_QNAME, VssServer1Response.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VssServer1 }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://server.webservice.ixsator.com/", name = "vss_server1")
    public JAXBElement<VssServer1> createVssServer1(VssServer1 value) {
        // Same pattern as the response factory. The element name here is what the request wrapper
        // serializes as.
        return new JAXBElement<VssServer1>(_VssServer1_QNAME, VssServer1 .class, null, value);
    }

}
