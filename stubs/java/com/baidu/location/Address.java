// Stand-in for the Baidu location SDK's Address (not served): the address of a fix; empty when none was asked for.
package com.baidu.location;

public final class Address {
    public final String address;
    public final String city;

    private Address(Builder builder) {
        address = builder.address;
        city = builder.city;
    }

    public static class Builder {
        private String address;
        private String city;

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
