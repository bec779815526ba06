/*
 * JAXB registry for the csg_message request and response types. It creates bare instances and
 * wraps them in JAXBElements named in the service's namespace.
 */
package com.service;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory methods for the classes of the com.service package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CsgMessageResponse_QNAME = new QName("http://service.com/", "csg_messageResponse");
    private final static QName _CsgMessage_QNAME = new QName("http://service.com/", "csg_message");

    public ObjectFactory() {
    }

    public CsgMessageResponse createCsgMessageResponse() {
        return new CsgMessageResponse();
    }

    public CsgMessage createCsgMessage() {
        return new CsgMessage();
    }

    @XmlElementDecl(namespace = "http://service.com/", name = "csg_messageResponse")
    public JAXBElement<CsgMessageResponse> createCsgMessageResponse(CsgMessageResponse value) {
        // A null scope makes this a global element declaration rather than one local to a class.
        return new JAXBElement<CsgMessageResponse>(_CsgMessageResponse_QNAME, CsgMessageResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://service.com/", name = "csg_message")
    public JAXBElement<CsgMessage> createCsgMessage(CsgMessage value) {
        return new JAXBElement<CsgMessage>(_CsgMessage_QNAME, CsgMessage.class, null, value);
    }

}
