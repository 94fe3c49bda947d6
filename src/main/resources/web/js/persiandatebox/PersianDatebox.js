(function () {
	var DAY = 864e5;
	function _rerender() {
		this.rerender();
	}
	function _pad(n, len) {
		return ('000' + n).slice(-len);
	}
	// Days from the start of a year of the given [year, month, day], with jalali month lengths.
	function _ord(p) {
		return p[0] * 365 + (p[1] <= 7 ? 31 * (p[1] - 1) : 30 * p[1] - 24) + p[2];
	}

/**
 * A text input with a popup month calendar; the text goes to the server as onDateChange.
 */
persiandatebox.PersianDatebox = zk.$extends(zul.inp.InputWidget, {
	_dateType: 'jalali',
	_language: 'persian',
	$define: {
		dateType: _rerender,
		hideButton: _rerender,
		showWeek: _rerender,
		language: _rerender
	},
	// Any type other than georgian is jalali, as on the server.
	_jalali: function () {
		return ('' + this._dateType).toLowerCase() != 'georgian';
	},
	_format: function (lang, opts) {
		return new Intl.DateTimeFormat(lang + '-u-ca-' + (this._jalali() ? 'persian' : 'gregory') + '-nu-latn',
			jq.extend({timeZone: 'UTC'}, opts));
	},
	// [year, month, day] of a UTC time in the calendar of dateType.
	_parts: function (t) {
		var p = {};
		this._format('en', {year: 'numeric', month: 'numeric', day: 'numeric'}).formatToParts(new Date(t))
			.forEach(function (x) {p[x.type] = parseInt(x.value);});
		return [p.year, p.month, p.day];
	},
	// UTC time of [year, month, day] in the calendar of dateType, or null when there is no such day.
	_time: function (p) {
		var t = this._jalali() ? Date.UTC(p[0] + 621, 2, 20) + (_ord([0, p[1], p[2]]) - 1) * DAY
				: Date.UTC(p[0], p[1] - 1, p[2]);
		for (var i = 0, q; i < 3; i++, t += (_ord(p) - _ord(q)) * DAY)
			if ((q = this._parts(t)) + '' == p + '')
				return t;
		return null;
	},
	_send: function (text) {
		this.fire('onDateChange', {persainDateText: text}, {toServer: true});
	},
	updateChange_: function () {
		var text = this.getInputNode().value;
		if (this._errmsg || text != this._defRawVal)
			this._send(text);
		return false;
	},
	doClick_: function (evt) {
		var n = evt.domTarget, pp = this.$n('pp'), d, m;
		if (n == this.$n('btn')) {
			if (pp.style.display == 'none') {
				m = /^(\d+)\/(\d+)\/(\d+)$/.exec(this.getInputNode().value);
				var now = new Date(),
					t = (m && this._time([+m[1], +m[2], +m[3]]))
						|| Date.UTC(now.getFullYear(), now.getMonth(), now.getDate());
				this._view = this._parts(t);
				this._drawPopup();
				// fixed, so that no container with hidden overflow cuts it off
				var r = this.$n().getBoundingClientRect();
				jq(pp).css({left: r.left, top: r.bottom});
			}
			jq(pp).toggle();
		} else if (d = jq(n).attr('data-d')) {
			this.getInputNode().value = d;
			jq(pp).hide();
			this._send(d);
		} else if (m = jq(n).attr('data-m')) {
			m = this._view[1] + (+m);
			this._view = [this._view[0] + Math.floor((m - 1) / 12), (m + 11) % 12 + 1];
			this._drawPopup();
		}
		this.$supers('doClick_', arguments);
	},
	_drawPopup: function () {
		var v = this._view,
			value = this.getInputNode().value,
			lang = this._language == 'persian' ? 'fa' : 'en',
			first = this._time([v[0], v[1], 1]),
			yearStart = this._time([v[0], 1, 1]),
			weekStart = this._jalali() ? 6 : 0, // Saturday for jalali, Sunday for Gregorian
			col = function (t) {return (new Date(t).getUTCDay() - weekStart + 7) % 7;},
			weekday = this._format(lang, {weekday: 'short'}),
			week = this._showWeek ? '<td></td>' : '',
			cells = [],
			out = ['<table', lang == 'fa' ? ' dir="rtl"' : '', '><tr>', week, '<td data-m="-1">&lt;</td><td colspan="5">',
				this._format(lang, {year: 'numeric', month: 'long'}).format(new Date(first)), '</td><td data-m="1">&gt;</td></tr><tr>', week];
		for (var i = 0; i < 7; i++)
			out.push('<td>', weekday.format(new Date(first + (i - col(first)) * DAY)), '</td>');
		for (var i = col(first); i--;)
			cells.push('<td></td>');
		for (var t = first, p; (p = this._parts(t))[1] == v[1]; t += DAY) {
			var text = _pad(p[0], 4) + '/' + _pad(p[1], 2) + '/' + _pad(p[2], 2);
			cells.push('<td data-d="' + text + '"' + (text == value ? ' class="' + this.$s('selected') + '"' : '') + '>' + p[2] + '</td>');
		}
		for (var i = 0; i < cells.length; i += 7) {
			out.push('</tr><tr>');
			if (week)
				out.push('<td class="', this.$s('week'), '">', Math.floor(((first - yearStart) / DAY + col(yearStart)) / 7) + i / 7 + 1, '</td>');
			out.push(cells.slice(i, i + 7).join(''));
		}
		this.$n('pp').innerHTML = out.join('') + '</tr></table>';
	}
});
})();
