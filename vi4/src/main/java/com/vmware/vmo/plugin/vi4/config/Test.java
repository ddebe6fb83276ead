/*
 * Small program that builds a VirtualInfrastructureHosts document holding one EsxHost with a fixed
 * URL string. It prints the document as indented XML to standard output, with a no-namespace
 * schema location attribute.
 */
package com.vmware.vmo.plugin.vi4.config;

import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class Test {

        public static void main(String[] args) {
                try {

                        // The context is built from the package name, so that package must hold
                        // the JAXB ObjectFactory or an index of the mapped classes.
                        JAXBContext jc = JAXBContext.newInstance("com.vmware.vmo.plugin.vi4.config.xml");

                        VirtualInfrastructureHosts hosts = new VirtualInfrastructureHosts();
                        VirtualInfrastructureHost host = new EsxHost();
                        host.setUrl("Virtual Infrastructure URL");
                        hosts.getVirtualInfrastructureHost().add(host);


                        Marshaller m = jc.createMarshaller();
                        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
                        Boolean.TRUE);
                        m.setProperty(Marshaller.JAXB_NO_NAMESPACE_SCHEMA_LOCATION,
                        "http://schemas.example/vso/vim2-plugin.xsd");
                        m.marshal(hosts, System.out);
                } catch (JAXBException e) {
                        // Marshalling errors are only printed, and the program still ends
                        // normally.
                        e.printStackTrace();
                }
        }
}
