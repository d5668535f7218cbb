/*
 * Turns snapshots into sample figures one for one, copying each snapshot's usage and capacity with
 * no reduction. The single-snapshot form wraps its argument in a list and goes through the list
 * form, and finish returns nothing because no state is kept between calls.
 */
package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.SampleFigure;
import com.vmware.license.client.report.engine.algorithms.SampleAlgorithm;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Dummy implementation of the sample reduction algorithm. Used to pass data through unchanged.
 *
 */
public class NoOpSampleAlgorithm implements SampleAlgorithm {

	@Override
	public SampleFigure[] add(Snapshot snapshot) {
		List<Snapshot> snapshots = new LinkedList<Snapshot>();
		snapshots.add(snapshot);
		return add(snapshots);
	}
	
	@Override
	public SampleFigure[] add(List<? extends Snapshot> snapshots) {
		List<SampleFigure> sampleFigures = new ArrayList<SampleFigure>();
		for (Snapshot snapshot : snapshots) {
			SampleFigure sampleFigure = new SampleFigure(snapshot.getUsage(), snapshot.getCapacity());
			sampleFigures.add(sampleFigure);
		}
		// An empty input list yields an empty array, and figures keep the order of the input
		// snapshots.
		return sampleFigures.toArray(new SampleFigure[0]);
	}

	@Override
	public SampleFigure[] finish() {
		return new SampleFigure[0];
	}

}
