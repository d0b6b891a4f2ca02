// Stand-in for the framework library's IRepository marker.
package com.lc.ibps.base.framework.repository;

public interface IRepository<PK, P, D> {
}
